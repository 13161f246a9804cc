/*
 * Gson model holding one value, the COLOURS_FILENAME string, null when absent.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class ColoursConfig {

    @SerializedName("COLOURS_FILENAME")
    private String coloursFilename;

    public String getColoursFilename() {
        return coloursFilename;
    }
}

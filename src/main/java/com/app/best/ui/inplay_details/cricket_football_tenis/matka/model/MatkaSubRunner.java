/*
 * Gson model for a sub-runner. secId and runner come from the JSON, while selection starts as an
 * empty string and is changed through setSelection.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka.model;

import com.google.gson.annotations.SerializedName;

public class MatkaSubRunner {

    @SerializedName("secId")
    private String secId;
    @SerializedName("runner")
    private String runner;

    private String selection="";

    public String getSecId() {
        return secId;
    }
    public void setSelection(String selection)
    {
        this.selection=selection;
    }
    public String getRunner() {
        return runner;
    }
    public String getSelection(){
        return selection;
    }
}

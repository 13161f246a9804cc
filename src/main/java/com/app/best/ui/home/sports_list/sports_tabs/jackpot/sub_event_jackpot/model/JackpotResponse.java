/*
 * Gson envelope for a jackpot reply, holding one JackpotGroup under data plus integer status and
 * code. Missing numbers default to 0 and missing data stays null.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model;

import com.google.gson.annotations.SerializedName;

public class JackpotResponse {

    @SerializedName("data")
    private JackpotGroup data;

    @SerializedName("status")
    private int status;

    @SerializedName("code")
    private int code;

    public JackpotResponse() {
    }

    public JackpotGroup getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }
}

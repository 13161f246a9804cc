/*
 * Gson fills this class from an add-favourite reply. The presenter reads status 1 as success, code
 * for session expiry and message as the toast text.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import com.google.gson.annotations.SerializedName;

public class FavGameResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private Integer code;

    public int getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

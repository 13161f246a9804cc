/*
 * Gson model read by CasinoGamePresenterImpl, which checks status for 1 or 0 and uses gameUrl.
 * code is an Integer, so it stays null when absent.
 */
package com.app.best.ui.event_list.response;

import com.google.gson.annotations.SerializedName;

public class GameUrlResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("gameUrl")
    private String gameUrl;

    @SerializedName("code")
    private Integer code;

    public int getStatus() {
        return status;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public Integer getCode(){
        return code;
    }

}

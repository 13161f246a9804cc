/*
 * Gson root of the event profit/loss reply; the presenter treats status 1 as success and otherwise
 * compares code with AppConfig.defaultTimeout.
 */
package com.app.best.ui.profit_loss.event_pl.model;

import com.google.gson.annotations.SerializedName;

public class EventPLListResponse {
    /**
     * Root JSON Model Class
     */


    @SerializedName("status")
    private int status;

    /**
     * Read only when status is not 1.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private EventPLListData data;

    // ----------- Getters -----------

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public EventPLListData getData() {
        return data;
    }
}

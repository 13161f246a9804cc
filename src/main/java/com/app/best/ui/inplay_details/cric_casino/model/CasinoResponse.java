/*
 * Gson model for the top-level casino response. It holds a numeric code and status, a message, an
 * updatedOn string, and a CasinoContent data object that leads to the LotteryGroup. There are no
 * setters; Gson fills the fields from the keys named in @SerializedName.
 */
package com.app.best.ui.inplay_details.cric_casino.model;

import com.google.gson.annotations.SerializedName;

public class CasinoResponse {
    @SerializedName("code")
    private int code;
    
    @SerializedName("status")
    private int status;
    
    @SerializedName("data")
    private CasinoContent data;
    
    @SerializedName("message")
    private String message;
    
    @SerializedName("updatedOn")
    private String updatedOn;
    
    public CasinoContent getData() {
        return data;
    }
    
    public String getUpdatedOn() {
        return updatedOn;
    }
    
    public int getStatus() {
        return status;
    }
    
    public String getMessage() {
        return message;
    }
    
    public int getCode() {
        return code;
    }
}

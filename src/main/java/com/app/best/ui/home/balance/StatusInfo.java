/*
 * Holds one status value kept as a string, null when absent.
 */
package com.app.best.ui.home.balance;

import com.google.gson.annotations.SerializedName;

public class StatusInfo {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}

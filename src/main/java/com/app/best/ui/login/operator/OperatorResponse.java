/*
 * Gson wrapper pairing a status with operator data. token forwards the data only when status is 1,
 * and a missing status reads as 0.
 */
package com.app.best.ui.login.operator;

import com.google.gson.annotations.SerializedName;

public class OperatorResponse {
    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private OperatorData data;

    public int getStatus() {
        return status;
    }

    public OperatorData getData() {
        return data;
    }
}

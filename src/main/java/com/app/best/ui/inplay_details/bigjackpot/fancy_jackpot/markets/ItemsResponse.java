/*
 * Gson envelope holding a status and an ItemsWrapper under data; status reads 0 and data null when
 * their keys are missing.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets;

import com.google.gson.annotations.SerializedName;

public class ItemsResponse {
    @SerializedName("data")
    private ItemsWrapper data;
    @SerializedName("status")
    private int status;

    public ItemsWrapper getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}

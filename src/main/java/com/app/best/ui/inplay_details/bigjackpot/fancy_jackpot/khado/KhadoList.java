/*
 * Gson model that holds the FancyMarket list under the JSON key khado, or null when the key is
 * absent.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KhadoList {
    @SerializedName("khado")
    private List<FancyMarket> khado;

    public List<FancyMarket> getKhado() {
        return khado;
    }
}

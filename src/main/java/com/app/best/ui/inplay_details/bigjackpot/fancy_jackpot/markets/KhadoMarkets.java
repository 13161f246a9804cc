/*
 * Gson model for live odds: FancyOdds lists under fancy2, khado and fancy3, the same type that
 * KhadoAdapter merges into its rows by market id. A getter returns null when its key is absent.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets;

import com.app.best.ui.inplay_details.response2.FancyOdds;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KhadoMarkets {
    @SerializedName("fancy2")
    private List<FancyOdds> fancy2;
    @SerializedName("khado")
    private List<FancyOdds> khado;
    @SerializedName("fancy3")
    private List<FancyOdds> fancy3;

    public List<FancyOdds> getFancy3() {
        return fancy3;
    }

    public List<FancyOdds> getKhado() {
        return khado;
    }

    public List<FancyOdds> getFancy2() {
        return fancy2;
    }
}

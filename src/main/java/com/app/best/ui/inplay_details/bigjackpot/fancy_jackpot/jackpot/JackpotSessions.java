/*
 * Gson model holding two FancyMarket lists read from the JSON keys fancy2 and fancy3; a getter
 * returns null when its key is absent.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JackpotSessions {
    @SerializedName("fancy2")
    private List<FancyMarket> fancy2;
    @SerializedName("fancy3")
    private List<FancyMarket> fancy3;

    public List<FancyMarket> getFancy2() {
        return fancy2;
    }

    public List<FancyMarket> getFancy3() {
        return fancy3;
    }
}

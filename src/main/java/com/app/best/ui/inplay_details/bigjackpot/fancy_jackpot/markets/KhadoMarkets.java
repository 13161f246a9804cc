package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets;

import com.app.best.ui.inplay_details.session.SessionRate;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rate lists keyed "fancy2", "khado" and "fancy3". When a key is absent from the JSON, its getter
 * returns null.
 */
public class KhadoMarkets {
    @SerializedName("fancy2")
    private List<SessionRate> fancy2;
    @SerializedName("khado")
    private List<SessionRate> khado;
    @SerializedName("fancy3")
    private List<SessionRate> fancy3;

    public List<SessionRate> getFancy3() {
        return fancy3;
    }

    public List<SessionRate> getKhado() {
        return khado;
    }

    public List<SessionRate> getFancy2() {
        return fancy2;
    }
}

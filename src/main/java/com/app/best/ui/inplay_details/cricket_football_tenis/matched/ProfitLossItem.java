/*
 * Gson model holding the profit-or-loss text for the yes side and for the no side, read from the
 * yes_profitloss and no_profitloss keys. A field stays null when its key is absent.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matched;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfitLossItem {

    @SerializedName("yes_profitloss")
    @Expose
    private String yesProfitLoss;
    @SerializedName("no_profitloss")
    @Expose
    private String noProfitLoss;

    public String getYesProfitLoss() {
        return yesProfitLoss;
    }

    public void setYesProfitLoss(String yesProfitLoss) {
        this.yesProfitLoss = yesProfitLoss;
    }

    public String getNoProfitLoss() {
        return noProfitLoss;
    }

    public void setNoProfitLoss(String noProfitLoss) {
        this.noProfitLoss = noProfitLoss;
    }

}

package com.app.best.utility.betslip;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.utility.betting.BetSlipDialog;

import java.util.List;

/**
 * The election screen's handle on the bet slip's fancy lists: clearFancy and clearFancy3 replace
 * the lists that BetSlipDialog's fancy and fancy-back/lay sheets read.
 */
public class BetSlipDialogHolder {

    public static void clearFancy(List<FancyMarket> items) {
        BetSlipDialog.setFancyItems(items);
    }

    public static void clearFancy3(List<FancyMarket> items) {
        BetSlipDialog.setFancyItemsAlt(items);
    }
}

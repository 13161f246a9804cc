/*
 * Contract between the Teen Patti bet history presenter and its screen. The view must be attached
 * before any load, because results, errors, progress and session expiry are all reported back
 * through the view's callbacks.
 */
package com.app.best.ui.teenpatti_bets;

import com.app.best.ui.bet_history.model.BetHistoryData;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface BetHistoryContract {

    interface Presenter {


        void attachView(View2 view);

        void loadBalance(String token);
        void loadBetHistory(String token, JsonObject loginInput);

    }

    interface View2 {

        void showBetHistory(BetHistoryData data);
        void showBalance(HomeData data);
        void showError(String error);
        void handleSessionExpired();

        void showProgress();
        void hideProgress();
    }
}

/*
 * Links the casino bet history screen and its presenter: the presenter takes the view and starts
 * token-based history and balance loads, and View2 receives data, messages, session expiry and
 * progress calls.
 */
package com.app.best.ui.casino_bet_history;

import com.app.best.ui.casino_bet_history.model.BetHistoryData;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface CasinoBetHistoryContract {

    interface Presenter {

        void attachView(View2 view);
        void loadBetHistory(String token, JsonObject filter);
        void loadBalance(String token);
    }

    interface View2 {

        void showBets(BetHistoryData data);
        void showMessage(String msg);
        void showBalance(HomeData data);
        void onSessionExpired();
        void showProgress();
        void hideProgress();


    }

}

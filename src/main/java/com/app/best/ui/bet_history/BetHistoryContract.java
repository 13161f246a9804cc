/*
 * Joins the screen and its presenter. The Presenter takes a session token and the request JSON,
 * and answers through View2 with results, balance, messages, session expiry and progress changes;
 * attachView comes before any fetch.
 */
package com.app.best.ui.bet_history;

import com.app.best.ui.bet_history.model.BetHistoryData;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface BetHistoryContract {

    interface View2{
        void showBetHistory(BetHistoryData betHistoryData);
        void showBalance(HomeData homeData);
        void showToast(String string);
        void prepareView();
        void showProgress();
        void hideProgress();
    }

    interface Presenter{
        void fetchBetHistory(String sessionId, JsonObject commonParams);
        void attachView(BetHistoryContract.View2 view);
        void setSessionId(String sessionId);
    }
    
}

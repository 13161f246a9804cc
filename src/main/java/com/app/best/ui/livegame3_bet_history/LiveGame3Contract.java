/*
 * Pairs a presenter that fetches bet history and balance with a view that receives the results,
 * progress changes, messages and the no-network signal.
 */
package com.app.best.ui.livegame3_bet_history;

import com.app.best.ui.casino_bet_history.model.BetHistoryData;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface LiveGame3Contract {

    interface Presenter {

        void attachView(View2 view);

        /**
         * formBuilder is the request body, and the implementation adds fields to it.
         */
        void fetchBetHistory(String sessionToken, JsonObject formBuilder);

        void fetchBalance(String sessionToken);
    }

    interface View2 {

        void showBetHistory(BetHistoryData data);

        void showBalance(HomeData data);

        void showMessage(String message);

        void showNoNetwork();

        void showProgress();

        void hideProgress();
    }
}

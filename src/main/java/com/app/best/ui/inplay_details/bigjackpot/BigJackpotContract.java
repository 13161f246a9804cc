/*
 * Declares the screen side and the presenter side of the big jackpot screen. The presenter loads
 * details, balance and bets, and reports back through View2's loading, result, error and
 * session-expiry callbacks.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotData;
import com.google.gson.JsonObject;

public interface BigJackpotContract {
    interface View2 {
        void showLoading();
        void hideLoading();
        void showJackpotSummary(JackpotData jackpotData);
        void showMessage(String message);
        /**
         * BigJackpotPresenter checks this before scheduling each repeat load, and false stops the
         * refresh loop.
         */
        boolean isViewActive();
        void onSessionExpired();

        void showWalletData(HomeData walletData);

        void showBetProgress();
        void hideBetProgress();
        void showBetResult(String message, BalanceDetail filteredData);
        void showBetError(String message);
        void onBetPlaced();
        void clearPendingRefresh();
    }

    interface Presenter {
        void attachView(View2 view);
        /**
         * BigJackpotPresenter uses the first String of this method, fetchBalance and placeBet as
         * the token in its Bearer header.
         */
        void loadJackpotDetails(String callFrom, String expId, boolean isShowLoader, boolean isRepeatTask, String marketId, String marketGameId );
        void detach();

        void fetchBalance(String callFrom);
        void placeBet(String callFrom, String sportId, JsonObject formFields, String other);
    }
}

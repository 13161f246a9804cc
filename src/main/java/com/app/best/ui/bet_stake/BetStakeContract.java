/*
 * Pairs the stake screen's view callbacks with the presenter that loads the balance. The presenter
 * reports back through showBalance or onSessionExpired.
 */
package com.app.best.ui.bet_stake;

import com.app.best.ui.home.balance.HomeData;

public interface BetStakeContract {
    interface View2 {
        void showBalance(HomeData data);

        void onSessionExpired();
    }

    interface Presenter {
        void attachView(BetStakeContract.View2 view);

        void loadBalance(String _sessionId);
    }
}

/*
 * Defines the view callbacks and presenter calls for the live-bets screen: the view must be
 * attached before loadBets, which answers through the View2 methods.
 */
package com.app.best.ui.live_bets;

import com.app.best.ui.live_bets.model.Bet;

import java.util.List;

public interface LiveBetsContract {

    interface View2 {
        void showProgress();
        void showBets(List<Bet> eventList);
        void showError(String s);
        void hideProgress();
        void showLoginPrompt();
    }

    interface Presenter {
        void attachView(View2 view);
        void loadBets(String userToken);
    }
}

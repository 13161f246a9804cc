/*
 * Pairs the screen contract View2, which shows header, jackpot, error and progress states, with
 * the Presenter that loads them; attachView must run before either fetch so callbacks have a view
 * to update.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model.JackpotGroup;

public interface JackpotContract {

    interface View2 {
        void showNetworkError();
        void showHeader(HomeData homeData);
        void showJackpots(JackpotGroup jackpotGroup);
        void showError(String message);
        void showProgress();
        void hideProgress();
    }

    interface Presenter {
        void attachView(View2 view2);
        void fetchBalance(String authToken);
        void fetchJackpots(String authToken, String marketId, String slug, boolean showProgress);

    }
}

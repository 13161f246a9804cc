/*
 * Defines the two sides of the casino sub-game screen: a view that shows loading, the balance,
 * game items and session expiry, and a presenter that loads the balance and the events for a
 * token.
 */
package com.app.best.ui.event_list.casino_sub_game;

import com.app.best.ui.event_list.response.GameItem;
import com.app.best.ui.home.balance.HomeData;

import java.util.List;

public interface CasinoSubGameContract {
    interface CasinoSubGameView {
        void showLoading4();
        void hideLoading4();

        void showBalance(HomeData homeData);

        void showEvents(List<GameItem> events);

        void redirectToLogin();

        boolean isFirstLoad();
        void markLoaded();

    }
    interface CasinoSubGamePresenter {
        void attachView(CasinoSubGameView view);
        void loadBalance(String token);
        void loadEvents(String token);

    }
}

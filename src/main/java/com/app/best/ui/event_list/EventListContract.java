/*
 * Defines the two sides of the event-list screen. View2 shows progress, lists, the balance and the
 * session dialog, and holds the back-press flag. Presenter loads the balance, the event list or
 * the casino games for a given token.
 */
package com.app.best.ui.event_list;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.model.SportCategories;

public interface EventListContract {
    interface View2 {
        void showProgress();
        void hideProgress();
        void showEvents(SportCategories list);
        void showCasinoGames(java.util.List<com.app.best.ui.event_list.response.GameItem> list);
        void showBalance(HomeData data);
        void showNoInternet();
        boolean isBackPressEnabled();
        void disableBackPress();
    }

    interface Presenter {
        void attachView(EventListContract.View2 view);
        void loadBalance(String token);
        void loadEventList(String token);
        void loadCasinoGames(String token);
    }
}

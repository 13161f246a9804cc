/*
 * Pairs the live game tab screen with its presenter. The presenter loads the balance and the tab
 * list and reports back through the view, and the view tells it through isActive whether polling
 * may go on.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab;

import com.app.best.ui.home.balance.HomeData;

import java.util.ArrayList;

public interface LiveGameTabContract {
    interface GameTabView {
        void showHeader(HomeData data);

        void showTabs(ArrayList<String> tabs);

        void showError(String message);

        boolean isActive();

        void onSessionExpired();

        void dismissDialog();
    }

    interface Presenter {
        void loadBalance(String token, boolean refresh);

        void loadGameTabs(String token, String menuSlug, String type, String videoStatus, int pageNumber);

        void attachView(GameTabView view);

        void cancelPending();
    }
}

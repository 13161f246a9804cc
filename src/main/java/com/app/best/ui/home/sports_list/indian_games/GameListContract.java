/*
 * Defines the screen's two roles: the presenter loads tab names for a game category, and the view
 * receives loading, error, session-expiry and tab results from it.
 */
package com.app.best.ui.home.sports_list.indian_games;

import java.util.ArrayList;

public interface GameListContract {
    interface GameListView {
        void showLoading();
        void hideLoading();
        void showError(String message);
        void showAccessError();
        void showTabs(ArrayList<String> tabs);
    }

    interface Presenter {
        void attachView(GameListView view);
        void loadGameTabs(String authToken, String tabName, String providerName, String providerFilter, int page, boolean shouldScroll);
    }
}

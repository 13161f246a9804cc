/*
 * Connects the live casino tab screen to its presenter: the presenter loads tab names through
 * loadGameTabs and reports the results back through the View2 callbacks.
 */
package com.app.best.ui.home.sports_list.live_casino;

import java.util.ArrayList;

public interface LiveCasinoContract {
    interface View2 {
        void showTabs(ArrayList<String> tabs);
        void showError(String error);
        void showProgress();
        void hideProgress();
        void handleSessionExpired();
    }

    interface Presenter {
        void attachView(View2 view);
        void loadGameTabs(String token, String type, String provider, String category, int pageNumber, boolean first);
    }
}

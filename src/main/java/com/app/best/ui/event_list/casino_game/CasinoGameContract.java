/*
 * Links the game screen and its presenter in both directions. The activity implements View2 and
 * calls Presenter. The presenter answers through View2, using isActive to gate balance polling,
 * and isFirstRun with markFirstRunDone to show the loader once.
 */
package com.app.best.ui.event_list.casino_game;

import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface CasinoGameContract {

    interface View2 {

        void showLoader();

        void hideLoader();

        boolean isActive();

        boolean isFirstRun();

        void markFirstRunDone();

        void showBalance(HomeData homeData);

        void showGameUrl(String eventList);

        void logoutUser();
    }

    interface Presenter {
        void stopRefresh();

        void attachView(View2 view);

        void loadGameUrl(String token, String timeStamp, JsonObject formFields);

        void loadBalance(String token, boolean activeStatus);
    }
}

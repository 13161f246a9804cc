/*
 * Defines both sides of the dashboard screen: View2, implemented by JackpotDashActivity, receives
 * data, progress and errors, and Presenter takes that view through attachView before fetchBalance
 * or fetchJackpots.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model.DashboardData;

public interface JackpotDashContract  {


    interface View2{

        void showJackpots(DashboardData data);

        void showBalance(HomeData data);

        void showProgress();
        void showMessage(String message);
        void onSessionExpired();
        void hideProgress();
    }

    interface Presenter{

        void attachView(View2 view);
        void fetchBalance(String token);
        void fetchJackpots(String token, String userId, boolean show);


    }
}

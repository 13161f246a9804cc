/*
 * Builds a JackpotDashPresenter, with the first ApiService used for the dashboard list and the
 * second for the balance.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

import com.app.best.service.ApiService;

public class JackpotDashPresenterModule {

    public JackpotDashContract.Presenter createPresenter(ApiService service, ApiService balanceService) {

        return new JackpotDashPresenter(service, balanceService);
    }
}

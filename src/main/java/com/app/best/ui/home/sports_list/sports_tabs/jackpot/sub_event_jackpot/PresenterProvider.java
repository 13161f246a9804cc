/*
 * Module-style class whose single method builds a JackpotPresenter from a jackpot service and a
 * balance service.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot;

import com.app.best.service.ApiService;

public class PresenterProvider {

    public JackpotContract.Presenter providePresenter(ApiService jackpotApiService,ApiService balanceService) {
        return new JackpotPresenter(jackpotApiService,balanceService);
    }
}

/*
 * Builds BetsPLPresenter, taking the bets service first and the balance service second.
 */
package com.app.best.ui.profit_loss;

import com.app.best.service.ApiService;

public class ProfitLossModule {
    public ProfitLossContract.Presenter providePresenter (ApiService service,
                                                            ApiService service2) {
        return new BetsPLPresenter(service, service2);
    }
}

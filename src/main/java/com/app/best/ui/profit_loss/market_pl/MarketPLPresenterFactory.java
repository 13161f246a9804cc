/*
 * Builds a MarketPLPresenter from two ApiService instances: the first serves the market list and
 * the second serves the balance.
 */
package com.app.best.ui.profit_loss.market_pl;

import com.app.best.service.ApiService;

public class MarketPLPresenterFactory {
    public MarketPLContract.Presenter createPresenter(ApiService marketApiService, ApiService balanceApiService) {
        return new MarketPLPresenter(marketApiService, balanceApiService);
    }
}

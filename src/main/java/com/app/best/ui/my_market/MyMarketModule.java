/*
 * Builds the screen's presenter by passing the three ApiService instances, the ApiServiceTwo and
 * the ApiServiceOdds straight to the MyMarketPresenterImpl constructor, in that order.
 */
package com.app.best.ui.my_market;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

public class MyMarketModule {
    public MyMarketContract.Presenter providePresenter(ApiService api, ApiServiceTwo apiServiceTwo,
                                                ApiService market, ApiService profitLoss,
                                                ApiServiceOdds oddsService) {
        return new MyMarketPresenterImpl(api, apiServiceTwo, market, profitLoss, oddsService);
    }
}

/*
 * Builds the sports P/L presenter; the first ApiService becomes the P/L service and the second the
 * balance service.
 */
package com.app.best.ui.profit_loss.sport_pl;

import com.app.best.service.ApiService;

public class SportsPLModule {
    public PLSportsContract.Presenter providePresenter(final ApiService apiService,final ApiService apiService1) {
        return new SportsPLPresenter(apiService,apiService1);
    }

}

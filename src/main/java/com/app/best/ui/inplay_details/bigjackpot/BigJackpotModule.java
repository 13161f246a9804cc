/*
 * Builds a BigJackpotPresenter from three ApiService instances, taken in order as its primary,
 * secondary and tertiary services, plus one ApiServiceTwo.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class BigJackpotModule {

    public BigJackpotContract.Presenter providePresenter(ApiService apiService, ApiService apiService1, ApiService apiService2, ApiServiceTwo apiService3) {
        return new BigJackpotPresenter(apiService, apiService1, apiService2, apiService3);
    }
}

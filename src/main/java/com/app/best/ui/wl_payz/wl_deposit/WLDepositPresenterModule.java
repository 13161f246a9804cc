/*
 * Dagger module that builds the deposit presenter, passing both ApiService arguments to the
 * WlDepositPresenter constructor as given.
 */
package com.app.best.ui.wl_payz.wl_deposit;

import com.app.best.service.ApiService;

import dagger.Module;
import dagger.Provides;

@Module
public class WLDepositPresenterModule {

    @Provides
    public WLDepositContract.Presenter providePresenter(ApiService apiService, ApiService apiServiceRx) {
       return new WlDepositPresenter(apiService,apiServiceRx);
    }
}

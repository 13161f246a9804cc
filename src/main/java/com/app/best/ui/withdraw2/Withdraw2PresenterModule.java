/*
 * Dagger module that builds a new Withdraw2Presenter around the supplied ApiService each time the
 * presenter binding is requested.
 */
package com.app.best.ui.withdraw2;

import com.app.best.service.ApiService;

import dagger.Module;
import dagger.Provides;

@Module
public class Withdraw2PresenterModule {

    @Provides
    public Withdraw2Contract.Presenter providePresenter(ApiService apiService) {
       return new Withdraw2Presenter(apiService);
    }
}

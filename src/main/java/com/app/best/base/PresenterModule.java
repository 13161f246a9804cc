/*
 * Supplies ProfilePresenterImpl, built around the given ApiServiceTwo, as the ProfileContract
 * presenter.
 */
package com.app.best.base;

import com.app.best.service.ApiServiceTwo;

public class PresenterModule {

    public ProfileContract.Presenter providePresenter(ApiServiceTwo apiService) {
        return new ProfilePresenterImpl(apiService);
    }

}

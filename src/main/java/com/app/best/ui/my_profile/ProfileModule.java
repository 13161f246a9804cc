/*
 * Builds a new ProfilePresenter around the given ApiService on each call.
 */
package com.app.best.ui.my_profile;

import com.app.best.service.ApiService;

public class ProfileModule {

    public ProfileContract.Presenter providePresenter (ApiService apiService) {
        return new ProfilePresenter(apiService);
    }

}

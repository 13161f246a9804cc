/*
 * Supplies the presenter by building a RegistrationPresenter around the given ApiService.
 */
package com.app.best.ui.registration;

import com.app.best.service.ApiService;

public class RegistrationModule {
    public RegistrationContract.RegistrationPresenter providePresenter(ApiService apiService) {
        return new RegistrationPresenter(apiService);
    }
}

/*
 * Returns a new ForgotPasswordPresenter around the given ApiService on every call.
 */
package com.app.best.ui.forgot_password;

import com.app.best.service.ApiService;

public class ForgotPasswordModule {

    public ForgotPasswordContract.Presenter providePresenter(ApiService apiService) {
        return new ForgotPasswordPresenter(apiService);
    }
}

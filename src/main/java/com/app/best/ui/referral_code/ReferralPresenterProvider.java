/*
 * Builds a new ReferralPresenterImpl around the given ApiService on every call;
 * ReferralPresenterFactory calls it.
 */
package com.app.best.ui.referral_code;

import com.app.best.service.ApiService;

public class ReferralPresenterProvider {

    public ReferralContract.Presenter providePresenter(ApiService apiService) {
        return new ReferralPresenterImpl(apiService);
    }
}

/*
 * Pairs a presenter that loads the profile for a token with a view that receives loading state,
 * the profile or session expiry.
 */
package com.app.best.ui.referral_code;

import com.app.best.ui.my_profile.UserProfile;

public interface ReferralContract {

    interface Presenter {

        void attachView(ReferralContract.View view);

        void loadProfile(String token);
    }

    interface View {

        void showProfile(UserProfile profile);

        void onSessionExpired();

        void showLoading();

        void hideLoading();
    }
}

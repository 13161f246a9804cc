/*
 * Defines both sides of the profile contract: View2 receives loading, session-expiry and profile
 * callbacks, while Presenter runs requests and reports through an attached View2.
 */
package com.app.best.base;

import com.app.best.ui.my_profile.UserProfile;

public interface ProfileContract {

    interface View2 {
        void showLoading();

        void hideLoading();

        void showSessionExpired(String message);

        void showProfile(UserProfile userProfile, android.view.View view);
    }

    interface Presenter {

        void attachView(View2 view);

        void loadProfile(String userToken, android.view.View view);

        void sendBonusTransfer(String userToken, BaseActivityV2 activityV2, BaseActivity3 activity3, int i);
    }
}

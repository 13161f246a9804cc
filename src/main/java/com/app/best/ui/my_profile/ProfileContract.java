/*
 * Pairs the screen with its presenter: attachView hands over the View, which then gets the
 * progress, profile and logout callbacks.
 */
package com.app.best.ui.my_profile;

public interface ProfileContract {

    interface View {

        void showProfile(UserProfile userProfile);

        void forceLogout();

        void showProgress();

        void hideProgress();
    }

    interface Presenter {

        void attachView(View view);
        void fetchProfile(String token);

    }
}

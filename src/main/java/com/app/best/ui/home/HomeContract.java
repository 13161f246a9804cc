/*
 * Pairs the home screen view with its presenter: presenter calls start network requests, and their
 * results or errors come back through the view methods.
 */
package com.app.best.ui.home;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.my_profile.UserProfile;
import com.google.gson.JsonObject;

public interface HomeContract {

    interface View {
        void showHomeData(HomeData openentData);
        void showProfile(UserProfile userProfile);
        void showBonusTransfer(JsonObject transferBonus);
        void showError(String errorMessage);
        void setIp(String ipResponse);
        void showLoading();
        void hideLoading();
    }

    interface Presenter {
        void getProfile(String token);
        /**
         * With shouldLoadRepeat true, HomePresenter may keep re-requesting the balance after each
         * response until cancelPending is called.
         */
        void getBalance(String token,boolean shouldLoadRepeat);
        void getIp();
        void attachView(View view);
        void transferBonus(String token);
        void cancelPending();
    }
}

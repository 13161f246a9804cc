/*
 * Pairs the login screen's callbacks with the presenter's requests; the presenter receives the
 * view through attachView and reports results back only through LoginView methods.
 */
package com.app.best.ui.login;

import android.content.Context;

import com.app.best.ui.login.captcha.CaptchaData;
import com.app.best.ui.login.operator.OperatorData;
import com.app.best.ui.login.update.UpdateInfo;

public interface LoginContract {

    interface LoginView {
        void onClientIdReceived(OperatorData operatorData);

        /**
         * Same name as the OperatorData overload; the argument type alone picks which one runs.
         */
        void onClientIdReceived(CaptchaData captchaData);

        void showLoading();

        void hideLoading();

        void onVersionCheck(UpdateInfo updateInfo);

        boolean isSessionFlag();

        void setSessionFlag(boolean sessionFlag);

        void onLoginSuccess(LoginData loginData);

        void showLoginError(String message);

        void onUpdateRequired(String message);

        void showToast(String message);

        void refreshData();
    }

    interface LoginPresenter {
        void start();

        void token();

        void attachView(LoginView view);

        void refresh();

        void loadConfig();

        /**
         * captcha is the text that was shown and captchaVal is what the user typed; context is the
         * caller's.
         */
        void login(String userName, String password, String recap, String verName, String platform,
                   String captcha, String captchaVal, Context context);
    }
}

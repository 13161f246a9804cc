/*
 * Pairs the forgot-password screen with its presenter: the presenter sends the server requests and
 * reports back through View2, whose resendOtp lets it start phone verification after the user
 * check passes.
 */
package com.app.best.ui.forgot_password;

import android.content.Context;

public interface ForgotPasswordContract {

    interface Presenter {
        void setView(View2 view);

        void requestOtp(String userName, String phone, String countryCode, Context context);

        void resetPassword(String userName, String phone, String password, String countryCode, Context context);
    }

    interface View2 {
        void showError(String msg);

        void showSuccess(String msg);

        void hideLoading();

        void showLoading();

        void resendOtp();
    }
}

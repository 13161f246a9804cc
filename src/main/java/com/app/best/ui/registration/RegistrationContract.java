/*
 * Pairs the screen with its presenter. The view receives OTP settings, errors, progress changes
 * and success, while the presenter needs attachView before requestOtp or submitRegistration. Those
 * calls take the form values, a Context, and either a request code or the OTP.
 */
package com.app.best.ui.registration;

import android.content.Context;

import com.google.gson.JsonObject;

public interface RegistrationContract {
    interface RegistrationView {
        void onOtpConfigReceived(JsonObject response);

        void showError(String error);

        void showProgress();

        void hideProgress();

        void onRegisterSuccess();
    }

    interface RegistrationPresenter {
        void attachView(RegistrationView view);
        void requestOtp(String userName, String contactNo, String emailId, String selectedCountryCode, String referralCode, Context context,String requestCode);
        void submitRegistration(String userName, String fullName, String contactNo, String emailId, String password, String selectedCountryCode, String referralCode,String otp, Context context);
    }
}

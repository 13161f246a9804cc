/*
 * Sends the two requests of a sign-up flow to the server and reports each outcome to an attached
 * view. attachView must be called first, because both request methods call showProgress on the
 * view before anything else. Each request builds a JSON body whose field names come from string
 * resources, adds a fresh unique id and the app code, signs that id with HMAC-SHA256 and enqueues
 * the call asynchronously. Each response callback hides progress, then maps the status field to a
 * success callback, a server message or a generic error.
 */
package com.app.best.ui.registration;

import android.content.Context;

import com.app.best.service.ApiService;
import com.app.best.util.AppKeys;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationPresenter implements RegistrationContract.RegistrationPresenter {
    private ApiService apiService;
    /**
     * Set only through attachView; the callbacks read it when a response arrives and return early
     * if it is null at that moment.
     */
    public RegistrationContract.RegistrationView view;


    public RegistrationPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(RegistrationContract.RegistrationView view) {
        this.view = view;
    }


    @Override
    public void requestOtp(final String userName, String mobile, String email, final String dialCode,
                           String referralCode, Context context, String type) {
        view.showProgress();

        // type must not be null; an empty type falls back to signup, so callers can pass an empty
        // string to get the default flow.
        if (type.isEmpty())
            type = "signup";

        // The same id goes into the body under the registerTnp key and is the input signed below,
        // so both must come from this one value.
        String tp = BookUtils.generateUniqueId();

        final JsonObject ff = new JsonObject();
        ff.addProperty(context.getString(R.string.registerEmail), email);
        ff.addProperty(context.getString(R.string.registerMobile), mobile);
        ff.addProperty(context.getString(R.string.registerTnp), tp);
        ff.addProperty(context.getString(R.string.registerDialCode), dialCode);
        ff.addProperty(context.getString(R.string.registerType), type);
        ff.addProperty(context.getString(R.string.registerUsername), userName);
        ff.addProperty(context.getString(R.string.registerReferralCode), referralCode);
        ff.addProperty(context.getString(R.string.registerSystemId), AppKeys.appCode);

        // Only the generated id is signed, not the whole body; the signature goes to the server
        // alongside the body as the first argument of the call.
        final String signFields = BookUtils.signWithHmacSha256(tp);

        Call<JsonObject> existCall = apiService.checkUserExist(signFields, ff);
        existCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // This runs after the network call completes; with no view attached by then, the
                // response is dropped and progress is not hidden.
                if (RegistrationPresenter.this.view == null) {
                    return;
                }
                RegistrationPresenter.this.view.hideProgress();

                JsonObject responseFields = response.body();
                if (responseFields == null || !responseFields.has("status")) {
                    RegistrationPresenter.this.view.showError("Something went wrong..");
                    return;
                }

                // Status 1 hands the whole response object to the view to read the OTP settings,
                // status 0 shows the server's top-level message field, and any other number shows
                // the generic error.
                if (responseFields.get("status").getAsInt() == 1) {
                    view.onOtpConfigReceived(responseFields);
                } else if (responseFields.get("status").getAsInt() == 0) {
                    view.showError(responseFields.get("message").getAsString());
                } else {
                    RegistrationPresenter.this.view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (RegistrationPresenter.this.view == null)
                    return;
                RegistrationPresenter.this.view.hideProgress();

                // A transport failure, where no response arrived at all, is logged with a stack
                // trace and the user sees only the generic message.
                try {
                    throw new InterruptedException("An error occured when communicating with the server."
                            + t.getLocalizedMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    RegistrationPresenter.this.view.showError("Something went wrong..");
                }


            }
        });
    }


    @Override
    public void submitRegistration(String userName, String name, String mobile, String email, String password,
                                   String dialCode, String referralCode, String otp, Context context) {
        // Needs an attached view; the body repeats the requestOtp fields and adds name, password
        // and the entered code under the literal key otp.
        view.showProgress();

        String tp = BookUtils.generateUniqueId();
        final JsonObject ff = new JsonObject();
        ff.addProperty(context.getString(R.string.registerEmail), email);
        ff.addProperty(context.getString(R.string.registerMobile), mobile);
        ff.addProperty(context.getString(R.string.registerName), name);
        ff.addProperty(context.getString(R.string.registerPassword), password);
        ff.addProperty(context.getString(R.string.registerTnp), tp);
        ff.addProperty(context.getString(R.string.registerUsername), userName);
        ff.addProperty(context.getString(R.string.registerDialCode), dialCode);
        ff.addProperty(context.getString(R.string.registerDialCode), dialCode);
        ff.addProperty(context.getString(R.string.registerReferralCode), referralCode);
        ff.addProperty(context.getString(R.string.registerSystemId), AppKeys.appCode);
        ff.addProperty("otp", otp);

        final String signFields = BookUtils.signWithHmacSha256(tp);


        Call<JsonObject> registerCall = apiService.registerUser(signFields, ff);
        registerCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (RegistrationPresenter.this.view == null) {
                    return;
                }

                RegistrationPresenter.this.view.hideProgress();

                JsonObject responseFields = response.body();
                if (responseFields == null || !responseFields.has("status")) {
                    RegistrationPresenter.this.view.showError("Something went wrong..");
                    return;
                }

                // Success only notifies the view; the response body is not passed on.
                if (responseFields.get("status").getAsInt() == 1) {

                    RegistrationPresenter.this.view.onRegisterSuccess();
                } else if (responseFields.get("status").getAsInt() == 0) {

                    // Here the message is read from a nested error object, unlike requestOtp's
                    // top-level message; if status is 0 and no error object is present, nothing is
                    // shown even though progress is already hidden.
                    if (responseFields.has("error"))
                        RegistrationPresenter.this.view.showError(responseFields.getAsJsonObject("error")
                                .get("message").getAsString());
                } else {
                    RegistrationPresenter.this.view.showError("Something went wrong..");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (RegistrationPresenter.this.view == null) {
                    return;
                }
                RegistrationPresenter.this.view.hideProgress();

                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    RegistrationPresenter.this.view.showError("Something went wrong..");
                }
            }
        });


    }
}

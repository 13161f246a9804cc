/*
 * Sends the two server requests of a password reset and reports each outcome to the attached view.
 * requestOtp checks that the username and phone exist and, on status 1, hands control to the
 * view's resendOtp to start phone verification; resetPassword sends the new password once the view
 * has confirmed the code. Both build a JSON body whose keys come from string resources, add a
 * fresh unique id (tnp), and pass the signature that BookUtils.signWithHmacSha256 makes from that
 * id as the first argument. setView must be called before either request, since both use view at
 * once.
 */
package com.app.best.ui.forgot_password;

import android.content.Context;

import com.app.best.service.ApiService;
import com.app.best.util.AppKeys;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordPresenter implements ForgotPasswordContract.Presenter {

    private ApiService apiService;
    /**
     * Set through setView; the response callbacks return early while it is null.
     */
    public ForgotPasswordContract.View2 view;

    public ForgotPasswordPresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void setView(ForgotPasswordContract.View2 view) {
        this.view = view;
    }

    @Override
    public void requestOtp(String userName, String phone, String countryCode, Context context) {
        // view is used right away, so a call before setView throws a NullPointerException.
        view.showLoading();
        // Each request gets its own tnp; the same value goes in the body and is the only input to
        // the signature.
        String tnp = BookUtils.generateUniqueId();
        JsonObject fields = new JsonObject();
        fields.addProperty(context.getString(R.string.registerMobile), phone);
        fields.addProperty(context.getString(R.string.registerTnp), tnp);
        fields.addProperty(context.getString(R.string.registerDialCode), countryCode);
        fields.addProperty(context.getString(R.string.registerType), context.getString(R.string.forgotTypeVal));
        fields.addProperty(context.getString(R.string.registerUsername), userName);
        // The system id is the app's numeric code from AppKeys, added as a JSON number rather than
        // a string.
        fields.addProperty(context.getString(R.string.registerSystemId), AppKeys.appCode);
        String hash = BookUtils.signWithHmacSha256(tnp);

        apiService.checkUserExist(hash, fields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Callbacks arrive after the request ends; with no view attached they do nothing.
                if (view == null) return;
                view.hideLoading();
                JsonObject responseData = response.body();
                // A missing body (Retrofit's body() is null for an unsuccessful HTTP reply) or a
                // body without status ends in the generic error.
                if (responseData != null && responseData.has("status")) {
                    int msgCode = responseData.get("status").getAsInt();
                    // Status 1 means the user check passed, and the view starts Firebase phone
                    // verification, which shows its own loading dialog. Status 0 shows the
                    // server's message; any other value shows the generic text.
                    if (msgCode == 1) {
                        view.resendOtp();
                    } else if (msgCode == 0) {
                        view.showError(responseData.get("message").getAsString());
                    } else {
                        view.showError("Something went wrong..");
                    }
                } else {
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures hide the loading dialog and end in the generic error after
                // the cause is printed.
                if (view == null) return;
                view.hideLoading();
                try {
                    throw new InterruptedException("An error occured when communicating with the server." + t.getLocalizedMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }
        });

    }

    @Override
    public void resetPassword(String userName, String phone, String password, String countryCode, Context context) {
        // Same body pattern as requestOtp, but with the new password and without the type field;
        // the view sends this only after the phone code was verified.
        view.showLoading();
        //generating Tnp
        String tnp = BookUtils.generateUniqueId();
        JsonObject fields = new JsonObject();
        // The username key here is fpUsername, not the registerUsername key used by requestOtp.
        fields.addProperty(context.getString(R.string.fpUsername), userName);
        fields.addProperty(context.getString(R.string.registerMobile), phone);
        fields.addProperty(context.getString(R.string.registerPassword), password);
        fields.addProperty(context.getString(R.string.registerDialCode), countryCode);
        fields.addProperty(context.getString(R.string.registerSystemId), AppKeys.appCode);
        fields.addProperty(context.getString(R.string.registerTnp), tnp);
        String hash = BookUtils.signWithHmacSha256(tnp);

        apiService.forgotPassword(hash, fields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (view == null) return;
                view.hideLoading();
                JsonObject responseData = response.body();
                if (responseData != null && responseData.has("status")) {
                    int msgCode = responseData.get("status").getAsInt();
                    // Status 1 passes the server's message to showSuccess, which toasts it and
                    // closes the screen.
                    if (msgCode == 1) {
                        view.showSuccess(responseData.get("message").getAsString());
                    } else if (msgCode == 0) {
                        view.showError(responseData.get("message").getAsString());
                    } else {
                        view.showError("Something went wrong..");
                    }
                } else {
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (view == null) return;
                view.hideLoading();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }
        });
    }
}

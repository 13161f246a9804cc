/*
 * Presenter for the sports P/L screen that calls two ApiService endpoints asynchronously with
 * Retrofit and reports back to the attached view. Each request prefixes the token with "Bearer ",
 * generates a fresh tnp id, sends it in the JSON body and passes BookUtils.signWithHmacSha256 of
 * it as a separate argument. attachView must run before either fetch, since fetchSportsPL and the
 * callbacks use the view field without a null check.
 */
package com.app.best.ui.profit_loss.sport_pl;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.profit_loss.sport_pl.model.SportPlResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportsPLPresenter implements PLSportsContract.Presenter {

    public PLSportsContract.View2 view;

    private ApiService plService;
    private ApiService balanceService;

    public SportsPLPresenter(ApiService plService,ApiService balanceService) {
        this.plService = plService;
        this.balanceService = balanceService;
    }

    @Override
    public void attachView(PLSportsContract.View2 view) {
        this.view = view;
    }



    @Override
    public void fetchBalance(String authToken) {
        authToken = "Bearer " + authToken;
        String tnp = BookUtils.generateUniqueId();
        String hashTnp = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);

        // A balance failure only logs a stack trace; the view gets no message, and no loading
        // state is shown for this call.
        balanceService.getBalanceComm(authToken, hashTnp, formFields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                final ResponseEnvelope responseData = response.body();
                // Only status 1 with non-null data updates the view; any other body, or a null
                // body, is ignored.
                if (responseData != null && responseData.getStatus() == 1 &&
                        responseData.getData() != null) {
                    view.showBalance(responseData.getData());
                }
            }
        });
    }

    @Override
    public void fetchSportsPL(String authToken, JsonObject formFields) {

        // Loading is shown before the request and hidden first thing in both callbacks, so every
        // outcome dismisses it.
        this.view.showLoading();

        authToken = "Bearer " + authToken;
        String tnp = BookUtils.generateUniqueId();

        String hashTnp = BookUtils.signWithHmacSha256(tnp);

        // Adds tnp into the caller's JsonObject, so the object passed in is modified; the activity
        // builds a new one for each load.
        formFields.addProperty("tnp", tnp);

        plService.getPLSports(authToken, hashTnp, formFields).enqueue(new Callback<SportPlResponse>() {
            @Override
            public void onFailure(Call<SportPlResponse> call, Throwable t) {
                view.hideLoading();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    view.showToast("Something went wrong..");
                }
            }

            @Override
            public void onResponse(Call<SportPlResponse> call, Response<SportPlResponse> response) {

                view.hideLoading();

                SportPlResponse responseData = response.body();

                // Retrofit leaves the body null for non-2xx replies, which leads to the generic
                // toast. With a body, status 1 shows the data, a code equal to
                // AppConfig.defaultTimeout ends the session, status 0 shows the server message,
                // and any other status does nothing.
                if (responseData != null) {
                    if (responseData.getStatus() == 1) {
                        view.showSportsPL(responseData.getData());
                    } else if (responseData.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                    else if (responseData.getStatus() == 0) {
                        view.showAlert(responseData.getMessage());
                    }
                }
                else {
                    view.showToast("Something went wrong..");
                }

            }
        });
    }
}

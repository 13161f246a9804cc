/*
 * Fetches the live bet list and the account balance with Retrofit and pushes the results to the
 * attached view. Each request sends a Bearer token header, a fresh id under "tnp" in a JSON body,
 * and a hash header computed by BookUtils.signWithHmacSha256 over that same id, then runs
 * asynchronously through enqueue. Only loadBets drives the progress dialog and reports failures;
 * loadBalance never notifies the view on failure. The view field must be set through attachView
 * before either load method runs.
 */
package com.app.best.ui.live_bets.activity;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.live_bets.model.LiveBetResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveBetPresenter implements LiveBetContract.Presenter {

    private ApiServiceTwo serviceTwo;
    private ApiService service;
    public LiveBetContract.View2 view;

    @Override
    public void attachView(LiveBetContract.View2 view) {
        this.view = view;
    }

    public LiveBetPresenter(ApiServiceTwo serviceTwo, ApiService service) {
        this.serviceTwo = serviceTwo;
        this.service = service;
    }

    @Override
    public void loadBets(String token) {
        // The progress dialog is hidden in both callbacks, so it closes on success and on failure
        // alike.
        view.showProgress();
        String authToken = "Bearer " + token;
        // A new id is made for each call; the same value goes into the body and is the input to
        // the hash header.
        String tnp = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(tnp);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tnp", tnp);
        Call<LiveBetResponse> call = serviceTwo.liveBestList(authToken, hash, jsonObject);
        call.enqueue(new Callback<LiveBetResponse>() {
            @Override
            public void onFailure(Call<LiveBetResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onResponse(Call<LiveBetResponse> call, Response<LiveBetResponse> response) {
                view.hideProgress();
                LiveBetResponse data = response.body();
                if (data != null) {
                    // Status 1 means success. For any other status, the only action is the
                    // session-expired handling when code equals AppConfig.defaultTimeout; no error
                    // is shown otherwise.
                    if (data.getStatus() == 1) {
                        view.showBets(data.getData());
                    } else {
                        if (data.getCode() == AppConfig.defaultTimeout) {
                            view.handleLoginRedirect();
                        }
                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses, so those end up here with
                    // the generic error.
                    view.showError("Something went wrong..");
                }
            }
        });
    }

    @Override
    public void loadBalance(String token) {
        // No progress calls are made here, so this request does not close the dialog while
        // loadBets is still running.
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(tnp);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tnp", tnp);
        Call<ResponseEnvelope> call = service.getBalanceComm(authToken, hash, jsonObject);
        call.enqueue(new Callback<ResponseEnvelope>() {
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
                ResponseEnvelope data = response.body();
                // The balance is applied only when status is 1 and data is present; anything else
                // leaves the labels unchanged.
                if (data != null && data.getStatus() == 1) {
                    if (data.getData() != null) {
                        view.showBalance(data.getData());
                    }
                }
            }
        });
    }
}

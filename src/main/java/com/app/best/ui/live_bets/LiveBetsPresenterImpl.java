/*
 * Fetches the user's live bets from the second API service and reports the result to the attached
 * view. attachView must come before loadBets, since loadBets and its callbacks call the view
 * directly. Each request sends the bearer token, a fresh tnp value in the JSON body and an
 * HMAC-SHA256 signature of that value as the hash key.
 */
package com.app.best.ui.live_bets;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.live_bets.model.LiveBetResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveBetsPresenterImpl implements LiveBetsContract.Presenter {
    ApiService apiService;
    ApiServiceTwo apiServiceTwo;
    private LiveBetsContract.View2 view;

    public LiveBetsPresenterImpl(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    @Override
    public void attachView(LiveBetsContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBets(String userToken) {
        // The progress dialog appears only while AppConfig.notificationsEnabled is true; the flag
        // is then cleared, so later loads run without the dialog until it is set again.
        if(AppConfig.notificationsEnabled==true) {
            view.showProgress();
            AppConfig.notificationsEnabled=false;
        }

        String token = "Bearer " + userToken;
        String tnp = BookUtils.generateUniqueId();
        // The signature covers only tnp, so the same value must go into the body.
        String hashKey = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);


        apiServiceTwo.liveBestList(token, hashKey, formFields).enqueue(new Callback<LiveBetResponse>() {

            @Override
            public void onResponse(Call<LiveBetResponse> call, Response<LiveBetResponse> response) {
                // Progress is hidden on every outcome, whether or not it was shown.
                view.hideProgress();
                LiveBetResponse betResponse=response.body();

                 if (betResponse != null) {
                    // Status 1 passes the data to the view; otherwise only a code equal to
                    // AppConfig.defaultTimeout prompts login, and other codes are ignored without
                    // any message.
                    if (betResponse.getStatus() == 1) {
                            view.showBets(betResponse.getData());
                        } else {
                            if(betResponse.getCode()==AppConfig.defaultTimeout) {
                                view.showLoginPrompt();
                            }
                        }
                    } else {
                    // A missing body, as Retrofit gives for a non-2xx reply, shows a generic
                    // error.
                    view.showError("Something went wrong..");

                    }
             }

            @Override
            public void onFailure(Call<LiveBetResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    // Network or parsing failures log a stack trace and show the same generic
                    // error.
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");

                }

            }
        });
    }

}

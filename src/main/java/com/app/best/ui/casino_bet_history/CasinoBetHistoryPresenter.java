/*
 * Calls the API for casino bet history and for balance, then passes the results to the attached
 * view. Each request carries a Bearer token header, a freshly generated id in the body as "tnp",
 * and an HMAC-SHA256 signature of that id as a separate argument. attachView must be called before
 * either load, because every callback goes through the view field. Retrofit delivers the callbacks
 * asynchronously, on the main thread on Android.
 */
package com.app.best.ui.casino_bet_history;

import com.app.best.service.ApiService;
import com.app.best.ui.casino_bet_history.model.BetHistoryResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CasinoBetHistoryPresenter implements CasinoBetHistoryContract.Presenter {

    private ApiService betHistoryService, balanceService;
    public CasinoBetHistoryContract.View2 view;

    public CasinoBetHistoryPresenter(ApiService service, ApiService service2) {
        this.betHistoryService = service;
        this.balanceService = service2;
    }

    @Override
    public void attachView(CasinoBetHistoryContract.View2 view) {
        this.view = view;
    }


    @Override
    public void loadBalance(String token) {

        String Token = "Bearer " + token;
        String SecurityToken = BookUtils.generateUniqueId();
        String TnpToken = BookUtils.signWithHmacSha256(SecurityToken);

        JsonObject objPost = new JsonObject();
        objPost.addProperty("tnp", SecurityToken);

        // Balance errors are not shown: a non-success envelope or a failed call leaves the view
        // unchanged.
        Call<ResponseEnvelope> call3 = balanceService.getBalanceComm(Token, TnpToken, objPost);
        call3.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {

                ResponseEnvelope resp = response.body();

                if (resp != null && resp.getStatus() == 1 && resp.getData() != null) {
                    view.showBalance(resp.getData());
                }

            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void loadBetHistory(String token, JsonObject objFilter) {

        view.showProgress();

        String Token = "Bearer " + token;
        String SecurityToken = BookUtils.generateUniqueId();
        String TnpToken = BookUtils.signWithHmacSha256(SecurityToken);

        // Adds tnp to the caller's own filter object, so the JsonObject built by the activity is
        // modified.
        objFilter.addProperty("tnp", SecurityToken);

        Call<BetHistoryResponse> call3 = betHistoryService.getCasinoBetHistory(Token, TnpToken, objFilter);
        call3.enqueue(new Callback<BetHistoryResponse>() {
            @Override
            public void onResponse(Call<BetHistoryResponse> call, Response<BetHistoryResponse> response) {

                // Hidden before any branch, so every response, including errors, clears the
                // loading dialog.
                view.hideProgress();

                BetHistoryResponse resp = response.body();
                if (resp != null) {
                    if (resp.getStatus() == 1) {
                        view.showBets(resp.getData());
                    } else {

                        // A status other than 1 is acted on only when its code equals
                        // AppConfig.defaultTimeout; any other code shows nothing.
                        if (resp.getCode() == AppConfig.defaultTimeout)
                            view.onSessionExpired();

                    }
                } else {

                    // Retrofit returns a null body for non-2xx responses, so those end here.
                    view.showMessage("Something went wrong..");
                }

            }

            @Override
            public void onFailure(Call<BetHistoryResponse> call, Throwable t) {

                // A failed call also hides the dialog and shows the generic message.
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showMessage("Something went wrong..");
                }
            }
        });
    }
}

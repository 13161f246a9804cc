/*
 * Sends the profit/loss bets request and the balance request through two ApiService instances and
 * passes the results back to the attached View2. Each call adds a fresh unique id under "tnp" and
 * sends an HMAC-SHA256 signature of that id, together with a Bearer token. attachView must be
 * called before either load, because every callback writes to the view.
 */
package com.app.best.ui.profit_loss;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.profit_loss.model.BetListResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BetsPLPresenter implements ProfitLossContract.Presenter {

    /**
     * betsService handles only getBetsPL and balanceService handles only getBalanceComm; the
     * factory may pass the same instance for both.
     */
    private ApiService betsService, balanceService;

    public ProfitLossContract.View2 view;

    public BetsPLPresenter(ApiService service, ApiService balanceService) {
        this.betsService = service;
        this.balanceService = balanceService;
    }

    @Override
    public void attachView(ProfitLossContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBets(String authToken, JsonObject params) {
        // Only the bets call shows progress, and every reply or failure hides it again.
        view.showProgress();
        String token = "Bearer " + authToken;
        String randomToken = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(randomToken);
        // This adds "tnp" to the caller's params object, so a reused object is sent with the
        // newest id.
        params.addProperty("tnp", randomToken);
        betsService.getBetsPL(token, signature, params)
                .enqueue(new Callback<BetListResponse>() {
                    @Override
                    public void onResponse(Call<BetListResponse> call,
                                           Response<BetListResponse> response) {
                        view.hideProgress();
                        BetListResponse responseBody = response.body();
                        if (responseBody != null) {
                            // Status 1 delivers the list. Any other status is shown only when its
                            // code equals AppConfig.defaultTimeout, and other codes are dropped.
                            if (responseBody.getStatus() == 1) {
                                view.showBets(responseBody.getData());
                            } else {
                                if (responseBody.getCode() == AppConfig.defaultTimeout) {
                                    view.showNoInternet();
                                }
                            }
                        } else {
                            // A null body is shown as a generic message; Retrofit returns a null
                            // body for non-2xx replies and empty content.
                            view.showMessage("Something went wrong..");
                        }
                    }
                    @Override
                    public void onFailure(Call<BetListResponse> call, Throwable t) {
                        // A network or parse failure hides progress, logs, and shows the same
                        // generic message as a null body.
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

    /**
     * This call shows no progress and leaves the bets' loading dialog to the bets request.
     */
    @Override
    public void loadBalance(String authToken) {
        String token = "Bearer " + authToken;
        String randomToken = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(randomToken);
        JsonObject params = new JsonObject();
        params.addProperty("tnp", randomToken);
        balanceService.getBalanceComm(token, signature, params)
                .enqueue(new Callback<ResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<ResponseEnvelope> call,
                                           Response<ResponseEnvelope> response) {
                        ResponseEnvelope responseBody = response.body();
                        if (responseBody != null) {
                            // The header is updated only when status is 1 and data is present; any
                            // other reply, and any failure, leaves the header as it was.
                            if (responseBody.getStatus() == 1) {
                                if (responseBody.getData() != null) {
                                    view.showHeader(responseBody.getData());
                                }
                            }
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
}

/*
 * Turns view requests into signed network calls and routes the replies back to the attached view.
 * Each call prefixes the token with "Bearer ", generates a fresh tnp value, signs it with
 * HMAC-SHA256 and adds tnp to the body. The balance goes through historyService and the history
 * through apiService. attachView must be called first, because both callbacks use view without a
 * null check.
 */
package com.app.best.ui.livegame3_bet_history;

import com.app.best.service.ApiService;
import com.app.best.ui.casino_bet_history.model.BetHistoryResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterImpl implements LiveGame3Contract.Presenter {

    private ApiService apiService;
    private ApiService historyService;

    public LiveGame3Contract.View2 view;

    public PresenterImpl(ApiService apiService, ApiService historyService) {
        this.apiService = apiService;
        this.historyService = historyService;
    }

    @Override
    public void attachView(LiveGame3Contract.View2 view) {
        this.view = view;
    }

    @Override
    public void fetchBalance(String sessionToken) {
        sessionToken = "Bearer " + sessionToken;
        String tnp = BookUtils.generateUniqueId();
        // The signature is computed over tnp alone, and the same tnp is then sent in the body.
        String um_tok = BookUtils.signWithHmacSha256(tnp);
        JsonObject formBuilder = new JsonObject();
        formBuilder.addProperty("tnp", tnp);
        Call<ResponseEnvelope> call = historyService.getBalanceComm(sessionToken, um_tok, formBuilder);

        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // Balance failures are only logged. An InterruptedException is built and caught at
                // once to print a stack trace, and the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseObject = response.body();
                // Only status 1 with non-null data updates the view; any other reply is ignored.
                if (responseObject != null && responseObject.getStatus() == 1 && responseObject.getData() != null) {
                    view.showBalance(responseObject.getData());
                }
            }
        });
    }

    /**
     * Shows progress before the request, and every callback path hides it first. The caller's
     * formBuilder is changed in place by adding tnp.
     */
    @Override
    public void fetchBetHistory(String sessionToken, JsonObject formBuilder) {

        view.showProgress();
        sessionToken = "Bearer " + sessionToken;
        String tnp = BookUtils.generateUniqueId();
        String um_tok = BookUtils.signWithHmacSha256(tnp);
        formBuilder.addProperty("tnp", tnp);

        Call<BetHistoryResponse> betHistoryCall = apiService.getLiveGame3BetHistory(sessionToken, um_tok, formBuilder);
        betHistoryCall.enqueue(new Callback<BetHistoryResponse>() {
            @Override
            public void onFailure(Call<BetHistoryResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showMessage("Something went wrong..");
                }
            }

            @Override
            public void onResponse(Call<BetHistoryResponse> call, Response<BetHistoryResponse> response) {
                view.hideProgress();
                BetHistoryResponse responseObject = response.body();

                // Status 1 shows the data. Otherwise a code equal to AppConfig.defaultTimeout
                // triggers showNoNetwork, and other statuses are dropped. A null body, as Retrofit
                // gives for non-2xx replies, shows a generic message.
                if (responseObject != null) {
                    if (responseObject.getStatus() == 1) {
                        view.showBetHistory(responseObject.getData());
                    } else if (responseObject.getCode() == AppConfig.defaultTimeout) {
                        view.showNoNetwork();
                    }
                } else {
                    view.showMessage("Something went wrong..");
                }
            }
        });
    }


}

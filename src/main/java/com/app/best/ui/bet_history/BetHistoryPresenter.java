/*
 * Requests the user's balance and bet history from the server and passes the results to an
 * attached view. attachView must run before either request, because the callbacks call view
 * methods without a null check. Each request sends "Bearer" plus the session id, a freshly
 * generated tnp inside the JSON body, and that tnp passed through BookUtils.signWithHmacSha256 as
 * a separate argument. Retrofit's enqueue delivers responses asynchronously through the callbacks.
 */
package com.app.best.ui.bet_history;

import com.app.best.service.ApiService;
import com.app.best.ui.bet_history.model.BetHistoryResponse;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BetHistoryPresenter implements BetHistoryContract.Presenter {
    private ApiService betHistoryService;
    private ApiService balanceService;
    public BetHistoryContract.View2 view;

    public BetHistoryPresenter(ApiService betHistoryService, ApiService balanceService) {
        this.betHistoryService = betHistoryService;
        this.balanceService = balanceService;
    }

    @Override
    public void attachView(BetHistoryContract.View2 view) {
        this.view = view;
    }

    /**
     * Although the name suggests otherwise, this stores nothing. It sends a balance request and
     * calls showBalance only when the status is 1 and the data is non-null. Any other status, a
     * null body, or a failure leaves the view unchanged.
     */
    @Override
    public void setSessionId(String _sessionId) {
        String _authString = "Bearer " + _sessionId;
        String _tnp = BookUtils.generateUniqueId();
        String _signedTnp = BookUtils.signWithHmacSha256(_tnp);

        JsonObject apiFields = new JsonObject();
        apiFields.addProperty("tnp",_tnp);

        Call<ResponseEnvelope> call = balanceService.getBalanceComm(_authString,_signedTnp,apiFields);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope envelope = response.body();
                if (envelope != null && envelope.getStatus() == 1) {
                    HomeData balanceList = envelope.getData();
                    if (balanceList != null)
                        view.showBalance(balanceList);
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // Throws an InterruptedException and catches it at once, only to print a stack
                // trace. The Throwable t passed in is not printed.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchBetHistory(String _sessionId, JsonObject _fields) {
        // Show loading indicator
        view.showProgress();
        // Progress is shown before the request. Both callbacks call hideProgress first, so the
        // indicator is cleared on every outcome.
        String _authString = "Bearer " + _sessionId;
        String _tnp = BookUtils.generateUniqueId();
        String _signedTnp = BookUtils.signWithHmacSha256(_tnp);

        // This is the caller's object, not a copy, so tnp is also added to the caller's
        // JsonObject. Passing it again overwrites tnp, because addProperty replaces an existing
        // key.
        JsonObject apiFields = _fields;
        apiFields.addProperty("tnp",_tnp);
        Call<BetHistoryResponse> call = betHistoryService.getBetHistory(_authString, _signedTnp,apiFields);
        call.enqueue(new Callback<BetHistoryResponse>() {
            @Override
            public void onResponse(Call<BetHistoryResponse> call, Response<BetHistoryResponse> response) {
                // Hide loading indicator
                view.hideProgress();
                BetHistoryResponse historyResponse = response.body();
                if (historyResponse != null) {
                    // Status 1 passes the data, which may be null, to showBetHistory. A code equal
                    // to AppConfig.defaultTimeout calls prepareView. Any other status changes
                    // nothing on screen. A null body, which Retrofit also returns for non-2xx
                    // replies, shows a toast.
                    if (historyResponse.getStatus() == 1)
                        view.showBetHistory(historyResponse.getData());
                    else if (historyResponse.getCode() == AppConfig.defaultTimeout)
                        view.prepareView();
                } else
                    view.showToast("Something went wrong..");
            }

            @Override
            public void onFailure(Call<BetHistoryResponse> call, Throwable t) {
                // Hide loading indicator
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showToast("Something went wrong..");
                }
            }
        });
    }
}

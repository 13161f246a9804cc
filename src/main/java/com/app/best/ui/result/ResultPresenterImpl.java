/*
 * Sends the signed results and balance requests for the result screen and passes the answers back
 * to the attached ResultView. Each request has a Bearer token, a fresh id sent as tnp, and a
 * signature over that id. Retrofit's enqueue runs the calls in the background and delivers the
 * callbacks later, so attachView must have been called before any fetch. Only the results request
 * drives the progress dialog and error messages; balance failures are not shown on screen.
 */
package com.app.best.ui.result;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.result.model.ResultResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultPresenterImpl implements ResultContract.ResultPresenter {

    /**
     * Set by attachView; the callbacks use it without a null check.
     */
    public ResultContract.ResultView view;
    private ApiService resultService;
    private ApiService balanceService;

    public ResultPresenterImpl(ApiService resultService, ApiService balanceService) {
        this.resultService = resultService;
        this.balanceService = balanceService;
    }

    @Override
    public void attachView(ResultContract.ResultView view) {
        this.view = view;
    }

    @Override
    public void fetchBalance(String token) {
        // The signature is computed with BookUtils.signWithHmacSha256 over the same fresh id that
        // goes in the body as tnp, and passed to the service alongside the token.
        String getToken = "Bearer "+token;
        String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);
        JsonObject param = new JsonObject();
        param.addProperty("tnp",tnp);
        Call<ResponseEnvelope> balance = balanceService.getBalanceComm(getToken, signature,param);
        balance.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope body = response.body();
                // The balance is shown only when status is 1 and data is present; any other answer
                // leaves the screen unchanged.
                if (body != null && body.getStatus() == 1) {
                    if (body.getData() != null) {
                        view.showBalance(body.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // A failed balance request only prints a stack trace; the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchResults(String token,JsonObject param) {
        // Progress is shown before sending, and each callback below hides it.
        view.showProgress();
         String getToken = "Bearer "+token;
        String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);
        // Adds tnp to the caller's JsonObject, so the object passed in is changed.
        param.addProperty("tnp",tnp);
        Call<ResultResponse> results = resultService.getResultData(getToken, signature,param);
        results.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                view.hideProgress();
                ResultResponse body = response.body();
                if (body != null) {
                    // Status 1 passes the list on. Otherwise, a code equal to
                    // AppConfig.defaultTimeout opens the session-expired dialog, and any other
                    // status only hides the progress dialog.
                    if (body.getStatus() == 1) {
                        view.showResults(body.getData());
                    } else if (body.getCode() == AppConfig.defaultTimeout) {
                        view.showSessionExpired();
                    }
                } else {
                    // Retrofit gives no body for non-2xx HTTP responses, so those end here with a
                    // generic message.
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // A network failure hides the progress dialog and shows the same generic message
                // as a missing body.
                view.hideProgress();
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

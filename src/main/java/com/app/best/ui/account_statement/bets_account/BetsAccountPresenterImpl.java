/*
 * Presenter for the bets screen that sends two signed Retrofit requests and reports to the
 * attached view. Each request adds a fresh tnp from BookUtils.generateUniqueId to its JSON body
 * and sends that value's HMAC-SHA256 signature with a Bearer token. The bet list goes through the
 * first ApiService and the balance through the second. Only loadBets drives the loading dialog and
 * error messages; loadBalance updates the view on success and otherwise only logs.
 */
package com.app.best.ui.account_statement.bets_account;

import com.app.best.service.ApiService;
import com.app.best.ui.account_statement.bets_account.model.BetsAccountResponse;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BetsAccountPresenterImpl implements BetsAccountContract.Presenter {

    /**
     * Null until attachView sets it.
     */
    public BetsAccountContract.View view;
    private ApiService transactionApiService, homeApiService;

    public BetsAccountPresenterImpl(ApiService accountStatementApiService, ApiService homeApiService) {
        this.transactionApiService = accountStatementApiService;
        this.homeApiService = homeApiService;
    }

    @Override
    public void attachView(BetsAccountContract.View view) {
        this.view = view;
    }

    @Override
    public void loadBalance(String token) {
        String auth = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String appSignature = BookUtils.signWithHmacSha256(tnp);

        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);

        homeApiService.getBalanceComm(auth, appSignature, formFields).enqueue(new Callback<ResponseEnvelope>() {

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseEnvelope = response.body();
                if (responseEnvelope != null) {
                    // The balance is shown only when the envelope status is 1 and its data is
                    // non-null.
                    if (responseEnvelope.getStatus() == 1) {
                        HomeData balance = responseEnvelope.getData();
                        if (balance != null) {
                            view.showBalance(balance);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    String message = "An error occured when communicating with the server.";
                    throw new InterruptedException(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBets(String token, JsonObject formFields) {
        // Shown on every call, including retries; each callback hides it.
        view.showLoading();

        String auth = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String appSignature = BookUtils.signWithHmacSha256(tnp);

        // Writes tnp into the caller's object; BetsAccountActivity builds a new object for each
        // call.
        formFields.addProperty("tnp", tnp);
        transactionApiService.getAccountBestList(auth, appSignature, formFields).enqueue(new Callback<BetsAccountResponse>() {

            @Override
            public void onResponse(Call<BetsAccountResponse> call, Response<BetsAccountResponse> response) {
                view.hideLoading();
                BetsAccountResponse betsAccountResponse = response.body();
                if (betsAccountResponse != null) {
                    if (betsAccountResponse.getStatus() == 1) {
                        // Data is passed as is; the activity turns null into an empty list.
                        view.showBets(betsAccountResponse.getData());
                    } else {
                        // A non-1 status with code equal to AppConfig.defaultTimeout shows session
                        // expiry. Other codes get no call, so the previous list stays.
                        if (betsAccountResponse.getCode() == AppConfig.defaultTimeout) {
                            view.showSessionExpired();
                        }
                    }
                } else {
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<BetsAccountResponse> call, Throwable t) {
                // On failure the list is left as it was, and only a toast follows.
                view.hideLoading();
                try {
                    String message = "An error occured when communicating with the server.";
                    throw new InterruptedException(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }
        });
    }
}

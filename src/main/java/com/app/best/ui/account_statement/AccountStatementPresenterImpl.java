/*
 * Presenter for the account statement screen that sends Retrofit requests through two ApiService
 * instances and reports to the attached view. Each request adds a fresh tnp from
 * BookUtils.generateUniqueId to its JSON body, sends that value's HMAC-SHA256 signature, and uses
 * a Bearer token header. attachView must run before either load method, since every callback calls
 * view directly. loadStatement passes its moreData flag through to each showStatements call.
 */
package com.app.best.ui.account_statement;

import com.app.best.service.ApiService;
import com.app.best.ui.account_statement.model.AccountStatementResponse;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountStatementPresenterImpl implements AccountStatementContract.Presenter {

    /**
     * Null until attachView sets it.
     */
    public AccountStatementContract.View view;
    private ApiService transactionApiService, homeApiService;

    public AccountStatementPresenterImpl(ApiService transactionApiService, ApiService homeApiService) {
        this.transactionApiService = transactionApiService;
        this.homeApiService = homeApiService;
    }

    @Override
    public void attachView(AccountStatementContract.View statementView) {
        view = statementView;
    }

    @Override
    public void loadBalance(String token) {
        String auth = "Bearer " + token;
        // The signature is computed over the same tnp placed in the body, so both come from this
        // one value.
        String tnp = BookUtils.generateUniqueId();
        String appSignature = BookUtils.signWithHmacSha256(tnp);

        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);

        // The balance reaches the view only when the body is non-null, its status is 1 and data is
        // non-null; any other reply leaves the view unchanged.
        homeApiService.getBalanceComm(auth, appSignature, formFields).enqueue(new Callback<ResponseEnvelope>() {

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response1) {
                ResponseEnvelope responseEnvelope = response1.body();
                if (responseEnvelope != null) {
                    if (responseEnvelope.getStatus() == 1) {
                        HomeData balance = responseEnvelope.getData();
                        if (balance != null) {
                            view.showBalance(balance);
                        }
                    }
                }
            }

            // A failed balance call only logs a stack trace; the view is not told.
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
    public void loadStatement(String token, JsonObject formFields, boolean moreData) {
        // A first load shows the loading dialog, while a further page (moreData true) does not.
        if (!moreData) {
            view.showLoading();
        }

        String auth = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String appSignature = BookUtils.signWithHmacSha256(tnp);

        // Adds tnp to the caller's object in place; a reused object has its previous tnp replaced
        // by the new one.
        formFields.addProperty("tnp", tnp);

        transactionApiService.getAccountStatement(auth, appSignature, formFields).enqueue(new Callback<AccountStatementResponse>() {

            @Override
            public void onResponse(Call<AccountStatementResponse> call, Response<AccountStatementResponse> response) {
                // Hidden on every response, even for page loads that never showed it.
                view.hideLoading();
                AccountStatementResponse accountStatementResponse = response.body();
                if (accountStatementResponse != null) {
                    if (accountStatementResponse.getStatus() == 1) {
                        view.showStatements(accountStatementResponse.getData(), moreData);
                    } else {
                        // A non-1 status with code equal to AppConfig.defaultTimeout clears with
                        // null and shows session expiry. Any other code gets no further call, so
                        // the view keeps its list.
                        if (accountStatementResponse.getCode() == AppConfig.defaultTimeout) {
                            view.showStatements(null, moreData);
                            view.showSessionExpired();
                        }
                    }
                } else {
                    // Retrofit gives a null body for an unsuccessful HTTP status, so server errors
                    // land here with an empty result and a message.
                    view.showStatements(null, moreData);
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<AccountStatementResponse> call, Throwable t) {
                // Network or conversion failures hide loading, hand null to showStatements with
                // the same moreData flag, and then show the generic message.
                view.hideLoading();
                view.showStatements(null, moreData);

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

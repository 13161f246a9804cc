/*
 * Implements the report presenter over two ApiService instances, one for statements and one for
 * the balance. Each request sends a Bearer token and a fresh unique tnp in the body. It also sends
 * an HMAC-SHA256 signature of that tnp as the validator. Retrofit runs the calls asynchronously
 * and the callbacks forward results to the attached view, so attachView must run before any fetch
 * or the callbacks dereference a null view.
 */
package com.app.best.ui.transactional_report;

import com.app.best.service.ApiService;
import com.app.best.ui.account_statement.model.AccountStatementResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionalRPresenter implements TransactionalRContract.Presenter {

    private ApiService accountApi;
    private ApiService balanceApi;
    public TransactionalRContract.View2 view;

    public TransactionalRPresenter(ApiService apiService, ApiService apiService2) {
        this.accountApi = apiService;
        this.balanceApi = apiService2;
    }


    @Override
    public void attachView(TransactionalRContract.View2 view2) {
        this.view = view2;
    }

    @Override
    public void fetchBalance(String auth) {
        auth = "Bearer " + auth;
        // A new tnp per call gives every request its own signature.
        String tnp = BookUtils.generateUniqueId();
        String validator = BookUtils.signWithHmacSha256(tnp);

        JsonObject params = new JsonObject();
        params.addProperty("tnp", tnp);

        balanceApi.getBalanceComm(auth, validator, params)
                .enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // A balance failure only prints a stack trace; the view is not told and keeps its
                // previous balance texts.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope envelope = response.body();

                if (envelope != null) {
                    // The balance is shown only when status is 1 and data is present; any other
                    // reply is ignored.
                    if (envelope.getStatus() == 1 && envelope.getData() != null) {

                        view.showBalance(envelope.getData());
                    }
                }
            }
        });
    }

    @Override
    public void fetchStatement(final String authToken, JsonObject params, final boolean isAddingMore) {
        // Load-more calls skip the dialog, but hideLoading still runs on every outcome below.
        if (!isAddingMore)

            view.showLoading();

        String auth = "Bearer " + authToken;
        String tnp = BookUtils.generateUniqueId();
        String validator = BookUtils.signWithHmacSha256(tnp);
        // tnp is added to the caller's params object itself; the activity builds a new one for
        // each request.
        params.addProperty("tnp", tnp);
        accountApi.getAccountStatement(auth, validator, params).enqueue(new Callback<AccountStatementResponse>() {
            @Override
            public void onResponse(Call<AccountStatementResponse> call, Response<AccountStatementResponse> response) {
                view.hideLoading();
                AccountStatementResponse res = response.body();
                if (res != null) {
                    // Status 1 passes the data on, and the view treats null data as an empty list.
                    // A code equal to AppConfig.defaultTimeout clears the list and reports an
                    // expired session. Any other status leaves the list as it was, with only the
                    // dialog hidden.
                    if (res.getStatus() == 1) {
                        view.showStatements(res.getData(), isAddingMore);
                    } else if (res.getCode() == AppConfig.defaultTimeout) {
                        view.showStatements(null, isAddingMore);
                        view.onSessionExpired();

                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses, so an error reply clears
                    // the list and shows a message.
                    view.showStatements(null, isAddingMore);

                    view.showMessage("Something went wrong..");


                }

            }

            @Override
            public void onFailure(Call<AccountStatementResponse> call, Throwable t) {
                view.hideLoading();
                // A network failure clears the list before the message, so no stale entries remain
                // on screen.
                view.showStatements(null, isAddingMore);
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

/*
 * Presenter that runs two Retrofit calls, a balance load and a payment request, and reports their
 * results to the attached view. Each call builds a Bearer header from the token and a fresh tnp
 * id, signs the tnp with BookUtils' HMAC-SHA256, and sends the tnp in the body. The results come
 * back asynchronously through enqueue callbacks that call the view. attachView must run before
 * either call.
 */
package com.app.best.ui.withdraw2;

import com.app.best.service.ApiService;
import com.app.best.ui.deposit2.model.DepositResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdraw2Presenter implements Withdraw2Contract.Presenter  {
    /**
     * Used by every callback without a null check, so it must be set through attachView before any
     * request starts.
     */
    public Withdraw2Contract.View2 view;
    private ApiService apiService;

    public Withdraw2Presenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(Withdraw2Contract.View2 view) {
        this.view = view;
    }


    @Override
    public void loadBalance(String authToken) {
        final String authHeader = "Bearer " + authToken;
        // A new tnp is created for each call; the signature passed to the API is computed over
        // this same value, which also goes into the body.
        String tnp = BookUtils.generateUniqueId();
        String sign=BookUtils.signWithHmacSha256(tnp);
        JsonObject fields = new JsonObject();
        fields.addProperty("tnp", tnp);
        Call<ResponseEnvelope> call = apiService.getBalanceComm(authHeader,sign ,fields);

        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope apiResponse = response.body();
                if (apiResponse != null) {
                    // Only status 1 with non-null data updates the view. Any other response,
                    // including a null body, is ignored without a message.
                    if (apiResponse.getStatus() == 1) {
                        if (apiResponse.getData()!=null) {
                            view.showBalance(apiResponse.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // A network failure of the balance call is only logged as a stack trace; the view
                // is not told.
                try {
                    throw new InterruptedException(
                            "An error occured when communicating with the server."
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void requestDeposit(String authToken, JsonObject body) {
        // Progress is shown before the request, and both callbacks hide it again, so it never
        // stays visible after the call ends.
        view.showProgress();
        final String authHeader = "Bearer " + authToken;
        String tnp = BookUtils.generateUniqueId();
        String sign=BookUtils.signWithHmacSha256(tnp);
        // The caller's JsonObject itself gains the tnp property.
        body.addProperty("tnp", tnp);

        Call<DepositResponse> call = apiService.deposit2Request(authHeader,sign,body);

        call.enqueue(new Callback<DepositResponse>() {
            @Override
            public void onResponse(Call<DepositResponse> call, Response<DepositResponse> response) {
                view.hideProgress();
                DepositResponse apiResponse = response.body();
                // Retrofit gives a null body for non-2xx responses. In that case only the progress
                // is hidden and no message appears.
                if (apiResponse != null) {
                    // Status 1 with null data goes to the else branch, so the user sees the server
                    // message, or the fallback text if it is null, as a failure.
                    if (apiResponse.getStatus() == 1 && apiResponse.getData()!=null) {
                        view.onDepositResult(apiResponse.getData(),apiResponse.getMessage());
                    } else {
                        view.showMessage(apiResponse.getMessage(),false);
                    }
                }
            }

            @Override
            public void onFailure(Call<DepositResponse> call, Throwable t) {
                view.hideProgress();
                // The view receives the fixed text of the exception created here, not the details
                // of the actual network error t.
                try {
                    throw new InterruptedException(
                            "An error occured when communicating with the server."
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showMessage(e.getMessage(), false);
                }
            }
        });

    }


}

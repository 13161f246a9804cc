/*
 * Implements the deposit presenter over Retrofit. Each request puts a Bearer prefix on the token,
 * sends a fresh unique id inside the form under tnp, and passes a value derived from that id by
 * BookUtils.signWithHmacSha256 as a separate argument. Calls are enqueued asynchronously, and
 * their results reach the attached View2. attachView must therefore run before deposit or
 * fetchBalance.
 */
package com.app.best.ui.deposit2;

import com.app.best.service.ApiService;
import com.app.best.ui.deposit2.model.DepositResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Deposit2Presenter implements Deposit2Contract.Presenter {

    private ApiService apiService;

    /**
     * Set only by attachView; both request methods and their callbacks dereference it.
     */
    public Deposit2Contract.View2 view;

    public Deposit2Presenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(Deposit2Contract.View2 view) {
        this.view = view;
    }


    @Override
    public void deposit(String token, JsonObject form) {
        // The loading dialog is shown before enqueueing, and both callbacks hide it before
        // anything else.
        view.showLoading3();

        String bearerToken = "Bearer " + token;
        String uniqueId = BookUtils.generateUniqueId();
        String hashedId = BookUtils.signWithHmacSha256(uniqueId);
        // The caller's form object is changed in place to carry the id.
        form.addProperty("tnp", uniqueId);

        apiService.deposit2Request(bearerToken, hashedId, form).enqueue(new Callback<DepositResponse>() {
            @Override
            public void onResponse(Call<DepositResponse> call, Response<DepositResponse> response) {
                view.hideLoading3();
                DepositResponse responseEnvelope = response.body();
                // Status 1 with data opens the payment page, and status 1 without data shows the
                // server message as a failure toast; a null body or any other status only hides
                // the dialog.
                if (responseEnvelope != null && responseEnvelope.getStatus() == 1) {
                    if(responseEnvelope.getData()!=null)
                    view.openPaymentPage(responseEnvelope.getData(),responseEnvelope.getMessage());
                    else  view.showMessage(responseEnvelope.getMessage(), false);
                }

            }

            @Override
            public void onFailure(Call<DepositResponse> call, Throwable t) {
                view.hideLoading3();
                // Failures are logged and the user is shown a message.
                t.printStackTrace();
                view.showMessage("An error occured when communicating with the server.", false);
            }
        });
    }


    @Override
    public void fetchBalance(String token) {
        String bearerToken = "Bearer " + token;
        String uniqueId = BookUtils.generateUniqueId();
        String hashedId = BookUtils.signWithHmacSha256(uniqueId);
        JsonObject form = new JsonObject();
        form.addProperty("tnp", uniqueId);
        apiService.getBalanceComm(bearerToken, hashedId, form).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseEnvelope = response.body();
                if (responseEnvelope != null && responseEnvelope.getStatus() == 1) {
                    if (responseEnvelope.getData() != null) {
                        view.showBalance(responseEnvelope.getData());
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        });
    }

}

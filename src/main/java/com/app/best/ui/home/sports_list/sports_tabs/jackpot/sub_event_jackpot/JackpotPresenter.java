/*
 * Loads the user's balance and a jackpot list over Retrofit and pushes the results to the attached
 * View2. Each request builds a bearer header from the token, generates a fresh id with BookUtils,
 * signs it, and sends the id as the tnp field of a JSON body while passing the signature to the
 * service call. Calls are enqueued, so results arrive later in callbacks that read the view field.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model.JackpotResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JackpotPresenter implements JackpotContract.Presenter{
      /**
       * Set by attachView; the callbacks dereference it, so it must be non-null by the time a
       * response arrives.
       */
      public JackpotContract.View2 view;
        private ApiService jackPotservice;
        private ApiService balanceService;

    public JackpotPresenter(ApiService jackPotservice, ApiService balanceService){
        this.jackPotservice=jackPotservice;
        this.balanceService=balanceService;
    }

    @Override
    public void attachView(JackpotContract.View2 view) {

        this.view=view;
    }

    @Override
    public void fetchBalance(String authToken) {

        String fullBearerToken = "Bearer " + authToken;

        // Generate unique id and signature
        String tnrn = BookUtils.generateUniqueId();
        // A new id is generated per call, so each request carries its own tnp value and signature.
        String signature = BookUtils.signWithHmacSha256(tnrn);

        // Prepare request body
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp",tnrn);

        Call<ResponseEnvelope> call = balanceService.getBalanceComm(fullBearerToken, signature, formFields);

        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call4, Response<ResponseEnvelope> response) {
                ResponseEnvelope res = response.body();
                // A missing body (Retrofit gives null for non-2xx replies), a status other than 1
                // or missing data is dropped silently, leaving the header text as the caller last
                // set it, such as the "..." from MultiJackpotActivity.loadData.
                if (res == null || res.getStatus() != 1 || res.getData() == null) {
                    return;
                }

                view.showHeader(res.getData());
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call4, Throwable t) {
                // Failures are only logged as a stack trace; no view method is called, so the
                // balance text stays unchanged.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
    }
    @Override
    public void fetchJackpots(String authToken, String marketId, String slug, boolean showProgress) {
        // The progress dialog is shown only when asked, and the success path hides it under the
        // same flag.
        if (showProgress) view.showProgress();

        String fullBearerToken = "Bearer " + authToken;

        String tnrn = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnrn);

        JsonObject formFields = new JsonObject();
        formFields.addProperty("event_id", marketId);
        formFields.addProperty("slug", slug);
        formFields.addProperty("tnp", tnrn);

        Call<JackpotResponse> call = jackPotservice.getMultiJackpotTavList(fullBearerToken, signature, formFields);

        call.enqueue(new Callback<JackpotResponse>() {
            @Override
            public void onResponse(Call<JackpotResponse> call4, Response<JackpotResponse> response) {
                if (showProgress) view.hideProgress();

                JackpotResponse res = response.body();
                if (res == null) {
                    view.showError("Something went wrong..");
                    return;
                }

                // Status 1 delivers the data, which may itself be null; otherwise a code equal to
                // AppConfig.defaultTimeout goes to showNetworkError and anything else to the
                // generic error toast.
                if (res.getStatus() == 1) {
                    view.showJackpots(res.getData());
                } else if (res.getCode() == AppConfig.defaultTimeout) {
                    view.showNetworkError();
                } else {
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<JackpotResponse> call4, Throwable t) {
                // Hides progress whether or not it was shown for this call, then shows the generic
                // error.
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

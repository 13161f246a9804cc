/*
 * Fetches the account balance and the event profit/loss list over Retrofit and hands the results
 * to the attached view. Both requests follow the same steps: prefix the session token with "Bearer
 * ", create a fresh tnp value, derive the signa argument from it with BookUtils and send tnp in
 * the JSON body. Calls are queued asynchronously and answered in Retrofit callbacks that call view
 * directly, so attachView must run before loadUrl or requestData. A status of 1 means success;
 * other outcomes end in an error message, a keyboard dismissal or nothing.
 */
package com.app.best.ui.profit_loss.event_pl;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.profit_loss.event_pl.model.EventPLListResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventPLPresenter implements EventPLContract.EventPLPresenter {

    private ApiService eventApiService;
    private ApiService balanceApiService;
    /**
     * Public and never checked for null; attachView sets it, and every callback uses it.
     */
    public EventPLContract.EventPLView view;
    public EventPLPresenter(ApiService eventApiService, ApiService balanceApiService) {
        this.eventApiService = eventApiService;
        this.balanceApiService = balanceApiService;
    }


    @Override
    public void attachView(EventPLContract.EventPLView view) {
        this.view = view;
    }

    @Override
    public void loadUrl(String sessionToken) {
        String token = "Bearer " + sessionToken;
        // A new tnp is made for each request, so each request carries its own tnp and the signa
        // derived from it.
        String tnp = BookUtils.generateUniqueId();
        String signa = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);

        //balance
        Call<ResponseEnvelope> call = balanceApiService.getBalanceComm(token,signa,formFields);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseEnvelope = response.body();
                // A missing body or any status other than 1 is dropped silently: the view is not
                // told, and the balance on screen keeps its last value.
                if (responseEnvelope == null || responseEnvelope.getStatus() != 1) {
                    return;
                }
                if (responseEnvelope.getData() != null) {
                    view.onBalanceLoaded(responseEnvelope.getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // The failure is only logged; the InterruptedException is built just to print a
                // stack trace, and the view gets no error for a failed balance call.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void requestData(String token, JsonObject formFields) {
        // Loading is shown before the call and hidden first in both callbacks, so every outcome
        // closes it.
        view.showLoading();
        String sportToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String signa = BookUtils.signWithHmacSha256(tnp);
        // Adds tnp to the caller's own JsonObject, so this call changes the object passed in.
        formFields.addProperty("tnp", tnp);

        Call<EventPLListResponse> call = eventApiService.getEventPLList(sportToken, signa, formFields);
        call.enqueue(new Callback<EventPLListResponse>() {
            @Override
            public void onResponse(Call<EventPLListResponse> call, Response<EventPLListResponse> response) {
                view.hideLoading();

                EventPLListResponse responseEventList = response.body();

                if (responseEventList != null) {
                    if (responseEventList.getStatus() == 1) {
                        view.onEventPLLoaded(responseEventList.getData());
                    } else {
                        // When the code equals AppConfig.defaultTimeout the view only dismisses
                        // the keyboard; any other non-1 status ends with nothing shown and no
                        // error.
                        if (responseEventList.getCode() == AppConfig.defaultTimeout) {
                            view.dismissKeyboard();
                        }
                    }
                } else {
                    // An empty body, as Retrofit returns from body() for a non-2xx HTTP status,
                    // shows the generic error.
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<EventPLListResponse> call, Throwable t) {
                view.hideLoading();
                // Unlike the balance call, a failed list request also shows the error message
                // after logging.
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

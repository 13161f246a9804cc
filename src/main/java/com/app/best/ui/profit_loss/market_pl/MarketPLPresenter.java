/*
 * Fetches the balance and the market profit/loss list for one event and passes the results to the
 * attached MarketPLContract.View2. Each request builds a "Bearer " header from the token, creates
 * a fresh tnp value and the signa derived from it, and queues the Retrofit call. Results come back
 * through callbacks that call view directly, so setView must run first. Status 1 delivers data.
 * For the market list, a code equal to AppConfig.defaultTimeout leads to showLoginScreen, and an
 * empty body or a failed call shows a generic error.
 */
package com.app.best.ui.profit_loss.market_pl;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.profit_loss.market_pl.model.MarketPLResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketPLPresenter implements MarketPLContract.Presenter {


    private ApiService marketApiService;
    private ApiService balanceApiService;

    /**
     * Public, set by setView, and not checked for null in any callback.
     */
    public MarketPLContract.View2 view;


    public MarketPLPresenter(ApiService marketApiService, ApiService balanceApiService) {
        this.marketApiService = marketApiService;
        this.balanceApiService = balanceApiService;
    }


    @Override
    public void setView(MarketPLContract.View2 view) {
        this.view = view;
    }
    @Override
    public void fetchBalance(String sessionToken) {
        String token = "Bearer " + sessionToken;
        String tnp = BookUtils.generateUniqueId();
        // A new tnp is made for each call; signa is derived from it, so both must come from the
        // same value.
        String signa = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);

        //balance
        Call<ResponseEnvelope> call = balanceApiService.getBalanceComm(token,signa,formFields);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseEnvelope = response.body();
                // No body or a non-1 status ends here without telling the view.
                if (responseEnvelope == null || responseEnvelope.getStatus() != 1) {
                    return;
                }
                if (responseEnvelope.getData() != null) {
                    view.showBalance(responseEnvelope.getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // A failed balance call is only logged; the exception is created just to print its
                // trace.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void fetchMarketPL(String token, JsonObject formFields) {
        // Shown synchronously before the call and hidden first in both callbacks.
        view.showLoading();
        String sportToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String signa = BookUtils.signWithHmacSha256(tnp);
        // Adds tnp to the caller's JsonObject, which already carries eid from the activity.
        formFields.addProperty("tnp", tnp);

        Call<MarketPLResponse> call = marketApiService.getPLMarket(sportToken, signa, formFields);
        call.enqueue(new Callback<MarketPLResponse>() {
            @Override
            public void onResponse(Call<MarketPLResponse> call, Response<MarketPLResponse> response) {
                view.hideLoading();

                MarketPLResponse responseEventList = response.body();

                if (responseEventList != null) {
                    if (responseEventList.getStatus() == 1) {
                        view.showMarketPLList(responseEventList.getData());
                    } else {
                        // A timeout code calls showLoginScreen, which in MarketPLActivity opens
                        // the session-expired dialog; any other non-1 status shows nothing.
                        if (responseEventList.getCode() == AppConfig.defaultTimeout) {
                            view.showLoginScreen();
                        }
                    }
                } else {
                    // Retrofit leaves body() null for non-2xx responses, so HTTP errors end here.
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<MarketPLResponse> call, Throwable t) {
                view.hideLoading();
                // After logging, a failed call shows the same message as an empty body.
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

/*
 * Fetches the game URL and the balance over two API services and pushes results to the attached
 * View2. Each request sends "Bearer " plus the token, and a signature over a fresh unique id. A
 * balance request made with activeStatus true posts the next one through handler after
 * AppConfig.refreshIntervalMs, forming a polling loop. The loop runs while the view is active and
 * AppConfig.pushEnabled is set, and stopRefresh drops pending posts. attachView must come first,
 * because loadGameUrl and the response handlers use view without a null check.
 */
package com.app.best.ui.event_list.casino_game;

import android.os.Handler;

import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.event_list.response.GameUrlResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CasinoGamePresenterImpl implements CasinoGameContract.Presenter {

    /**
     * Bound to the looper of the thread that constructs the presenter; delayed polls run there.
     */
    Handler handler = new Handler();
    public CasinoGameContract.View2 view;
    private ApiService apiService;
    private ApiServiceTwo apiServiceTwo;

    public CasinoGamePresenterImpl(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    /**
     * Posts one delayed loadBalance, and nothing when no view is attached, the view is inactive or
     * push is off. Example: with refreshIntervalMs of 5000, requests run about every five seconds
     * plus round-trip time, since each post waits for the previous reply.
     */
    private void scheduleBalanceRefresh(String token) {
        if (view != null && view.isActive() && AppConfig.pushEnabled) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    CasinoGamePresenterImpl.this.loadBalance(token, true);
                }
            }, AppConfig.refreshIntervalMs);
        }
    }

    @Override
    public void stopRefresh() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(CasinoGameContract.View2 mView) {
        view = mView;
    }

    @Override
    public void loadGameUrl(final String token, String sign, JsonObject formFields) {
        if (view.isFirstRun()) {
            view.showLoader();
            view.markFirstRunDone();
        }

        String auth = "Bearer "+token;
        // enqueue returns at once, and the callbacks run when the reply or failure arrives.
        apiServiceTwo.getCasinoGameUrl(auth, sign, formFields).enqueue(new Callback<GameUrlResponse>() {
            @Override
            public void onResponse(Call<GameUrlResponse> call, Response<GameUrlResponse> response) {

                view.hideLoader();
                GameUrlResponse responseEnvelope = response.body();
                // Status 1 passes the URL, possibly null, to the view, and status 0 reports no
                // game. A null body or any other status only hides the loader and leaves the page
                // unchanged.
                if (responseEnvelope != null && responseEnvelope.getStatus() == 1) {
                    String gameLink = responseEnvelope.getGameUrl();
                        view.showGameUrl(gameLink);
                } else if (responseEnvelope != null && responseEnvelope.getStatus() == 0) {

                    view.showGameUrl(null);
                }
            }

            @Override
            public void onFailure(Call<GameUrlResponse> call, Throwable t) {
                try {
                    view.hideLoader();
                    view.showGameUrl(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBalance(final String token, final boolean activeStatus) {
        String auth = "Bearer "+token;
        String uniqueId = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(uniqueId);
        JsonObject formFields = new JsonObject();
        // Unlike the game request, the key here is the literal "tnp".
        formFields.addProperty("tnp", uniqueId);
        apiService.getBalanceComm(auth, sign, formFields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                // The next poll is posted before the body is read, so polling goes on whatever the
                // status.
                if (activeStatus)
                    scheduleBalanceRefresh(token);

                ResponseEnvelope responseEnvelope = response.body();
                if (responseEnvelope != null && responseEnvelope.getStatus() == 1) {
                    if (responseEnvelope.getData() != null)
                        view.showBalance(responseEnvelope.getData());
                } else if (responseEnvelope != null && responseEnvelope.getCode() == AppConfig.defaultTimeout) {
                    view.logoutUser();
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    // A canceled call does not reschedule; any other failure keeps polling.
                    if (call != null && !call.isCanceled()) {
                        if (activeStatus)
                            scheduleBalanceRefresh(token);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Fetches the balance header and the live game tab list over Retrofit and passes the results to
 * the attached view. Each request carries a Bearer token, a fresh request id and a BookUtils
 * signature of that id. Balance loading can chain itself: with autoRefresh true, each reply posts
 * the next load on the handler after AppConfig.requestTimeoutMs, as long as the view is active and
 * AppConfig.pushEnabled is set. cancelPending removes that queued post. attachView must run before
 * any load, because the callbacks use view without a null check.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveGameTabPresenter implements LiveGameTabContract.Presenter {
    /**
     * Set by attachView and never cleared in this class.
     */
    public LiveGameTabContract.GameTabView view;
    /**
     * Created on the constructing thread's Looper, so the delayed balance loads are posted to that
     * thread.
     */
    Handler handler = new Handler();
    private ApiService apiService;
    private ApiServiceTwo apiServiceTwo;

    public LiveGameTabPresenter(ApiService apiService, ApiServiceTwo apiService2) {
        this.apiService = apiService;
        this.apiServiceTwo = apiService2;
    }

    // Polls the balance again while the screen is active
    private void scheduleBalanceRefresh(String authToken) {
        LiveGameTabContract.GameTabView currentView = this.view;
        // If the screen was paused or the session expired, isActive is false, nothing is posted
        // and the chain ends; onResume does not restart it.
        if (currentView != null && currentView.isActive() && AppConfig.pushEnabled) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    // Passing true makes each reply schedule the next, which gives one poll every
                    // requestTimeoutMs.
                    loadBalance(authToken, true);
                }
            }, AppConfig.requestTimeoutMs);
        }
    }

    @Override
    public void cancelPending() {
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every pending post on this handler, which here is at most the
            // next balance poll.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(LiveGameTabContract.GameTabView view) {
        this.view = view;
    }

    @Override
    public void loadGameTabs(String token, String menuSlug, String type, String videoStatus, int pageNumber) {
        final String bearerToken = "Bearer " + token;
        // A new id is made for each request, and the signature covers exactly this id.
        String requestId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(requestId);

        Call<GameTabResponse> userDataCall = this.apiServiceTwo.getGameTabList(bearerToken,signature, menuSlug, type, videoStatus, pageNumber, requestId);
        userDataCall.enqueue(new Callback<GameTabResponse>() {
            @Override
            public void onResponse(Call<GameTabResponse> call, Response<GameTabResponse> response) {
                // The dialog is dismissed for every HTTP response before the body is inspected.
                view.dismissDialog();
                GameTabResponse result = response.body();
                if (result != null && result.getStatus() == 1) {
                    view.showTabs(result.getTabs());
                } else if (result != null && result.getCode() != null && result.getCode() == AppConfig.defaultTimeout) {
                    view.onSessionExpired();
                } else if (result != null && result.getMessage() != null) {
                    view.showError(result.getMessage());
                    view.showTabs(null);
                } else {
                    view.showTabs(null);
                    view.showError("Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<GameTabResponse> call, Throwable t) {
                // A transport failure still closes the dialog and passes null tabs, which brings
                // up the no-data view.
                try {
                    view.dismissDialog();
                    view.showTabs(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBalance(final String token, final boolean autoRefresh) {
        String bearerToken = "Bearer " + token;
        String requestId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(requestId);

        JsonObject apiStatusCall = new JsonObject();
        // The same request id goes into the JSON body as well as into the signature.
        apiStatusCall.addProperty("tnp", requestId);

        Call<ResponseEnvelope> requestPatch = this.apiService.getBalanceComm(bearerToken,signature, apiStatusCall);
        requestPatch.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope result = response.body();
                // The header is updated only when status is 1 and data is present; other replies
                // leave the shown amounts unchanged.
                if (result != null && result.getStatus() == 1) {
                    if (result.getData() != null) {
                        view.showHeader(result.getData());
                    }
                } else if (result != null && result.getCode() != null && result.getCode() == AppConfig.defaultTimeout) {
                    view.onSessionExpired();
                }
                // The next poll is requested after any reply, including session expiry, but then
                // isActive is already false, so scheduleBalanceRefresh posts nothing.
                if (autoRefresh) {
                    scheduleBalanceRefresh(token);
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // Nothing is scheduled on failure, so a network error ends the polling chain.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

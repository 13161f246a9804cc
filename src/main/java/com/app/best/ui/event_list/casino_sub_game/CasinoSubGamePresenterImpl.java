/*
 * Fetches the balance and the casino sub-game list for the attached view through two Retrofit
 * services, both asynchronously with enqueue. Each request sends a "Bearer" header built from the
 * token, plus a fresh id from BookUtils.generateUniqueId and its HMAC-SHA256 signature. The id
 * goes in a JSON body field for the balance request and as a plain argument for the events
 * request. attachView must run before either load, because every callback and the start of
 * loadEvents call into the view.
 */
package com.app.best.ui.event_list.casino_sub_game;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.event_list.response.GameListResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CasinoSubGamePresenterImpl implements CasinoSubGameContract.CasinoSubGamePresenter {
    private ApiService apiService;
    private ApiServiceTwo apiServiceTwo;
    /**
     * Set only by attachView and never cleared in this class.
     */
    public CasinoSubGameContract.CasinoSubGameView view;

    public CasinoSubGamePresenterImpl(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    @Override
    public void attachView(CasinoSubGameContract.CasinoSubGameView view) {
        this.view = view;
    }

    @Override
    public void loadBalance(String token) {
        String authorizationHeader = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);

        final JsonObject fields = new JsonObject();
        fields.addProperty("tnp", tnp);

        // The callback ignores null bodies, statuses other than 1 and null data, so the view keeps
        // whatever balance it showed before.
        this.apiService.getBalanceComm(authorizationHeader, signature, fields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(final Call<ResponseEnvelope> call, final Response<ResponseEnvelope> response) {
                final ResponseEnvelope responseEnvelope = response.body();
                if (responseEnvelope != null) {
                    if (responseEnvelope.getStatus() == 1) {
                        if (responseEnvelope.getData() != null) view.showBalance(responseEnvelope.getData());
                    }
                }
            }

            @Override
            public void onFailure(final Call<ResponseEnvelope> call, final Throwable throwable) {
                // A failed balance request only prints a stack trace; the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadEvents(String token) {
        // On the first call for a view, the flag is cleared before the dialog is shown, so later
        // loads (one per onResume) run without the blocking dialog.
        if (view.isFirstLoad()) {
            view.markLoaded();
            view.showLoading4();
        }
        String authorizationHeader = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);

        this.apiServiceTwo.getCasinoSubGame(authorizationHeader,signature,AppConfig.shareMessage,tnp).enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(final Call<GameListResponse> call, final Response<GameListResponse> response) {
                // The dialog is hidden before the body is checked, so it closes on every response.
                // This includes HTTP errors, where Retrofit's body() is null and nothing else
                // happens.
                view.hideLoading4();
                final GameListResponse lobbyResponse = response.body();
                if (lobbyResponse != null) {
                    // Only status 1 hands getData() to the view; if getData() is null, showEvents
                    // treats it as an empty list.
                    if (lobbyResponse.getStatus() == 1) {
                        view.showEvents(lobbyResponse.getData());
                    } else {
                        // For any status other than 1, a code equal to AppConfig.defaultTimeout
                        // wins and opens the session-expired dialog, even when the status is 0.
                        // Only otherwise does status 0 show an empty list, and any other status
                        // changes nothing.
                        if (lobbyResponse.getCode() == AppConfig.defaultTimeout) {
                            view.redirectToLogin();
                        } else if (lobbyResponse.getStatus() == 0) {
                            view.showEvents(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(final Call<GameListResponse> call, final Throwable throwable) {
                // On a failed request the dialog closes and the empty-list path runs, which hides
                // the offline view and shows the no-data view.
                try {
                    view.hideLoading4();
                    view.showEvents(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

/*
 * Runs the player-race screen's Retrofit calls and forwards their results to the attached view.
 * Each request builds a Bearer header from the token, gets a request id from BookUtils, and signs
 * that id with HMAC-SHA256; the id travels with the request. Responses with status 1 drive the
 * view, other statuses are reported or dropped depending on the call, and network failures hide
 * any loader and print a stack trace. A successful bet triggers fetchMarket with the view's stake
 * and odds, so the market list refreshes after each placement.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.ApiResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerRacePresenter implements PlayerRaceContract.Presenter {
    /**
     * Both handlers use the no-argument constructor, so they bind to the looper of the thread that
     * creates the presenter.
     */
    Handler handler = new Handler();
    Handler retryHandler = new Handler();
    private ApiService apiService;
    private PlayerRaceContract.View view;
    private ApiService apiServiceBackup;
    ApiServiceTwo apiServiceTwo;

    public PlayerRacePresenter(ApiService apiService, ApiService apiServiceBackup, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceBackup = apiServiceBackup;
        this.apiServiceTwo = apiServiceTwo;
    }

    /**
     * Only clears pending handler messages. It neither nulls view nor cancels enqueued Retrofit
     * calls, so their callbacks still run against the attached view.
     */
    @Override
    public void detach() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(PlayerRaceContract.View view) {
        this.view = view;
    }

    @Override
    public void fetchBalance(String token) {

        String appKey = new StringBuilder().append("Bearer ").append(token).toString();
        String requestId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(requestId);

        JsonObject fields = new JsonObject();
        // The request id goes in the JSON body under tnp, and it is the same id that was signed
        // for the signature header.
        fields.addProperty("tnp", requestId);
        apiServiceBackup.getBalanceComm(appKey, signature, fields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(@NonNull Call<ResponseEnvelope> call, @NonNull Response<ResponseEnvelope> response) {
                ResponseEnvelope envelope = response.body();
                // The balance is shown only for status 1 with non-null data. Any other response is
                // dropped without notice, including an HTTP error whose body is null.
                if (envelope != null) {
                    if (envelope.getStatus() == 1) {
                        if (envelope.getData() != null) {
                            view.showBalance(envelope.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseEnvelope> call, @NonNull Throwable t) {
                // Failures only print a stack trace; the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchBetList(String token, String eventId) {
        // The loader shown here is hidden in both onResponse and onFailure.
        view.showLoader();
        String appKey = new StringBuilder().append("Bearer ").append(token).toString();
        String requestId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(requestId);

        // Here the request id is passed as a call argument rather than inside a JSON body.
        apiService.balanceAndBetListBinary(appKey, signature, eventId, requestId).enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(@NonNull Call<BetsResponse> call, @NonNull Response<BetsResponse> response) {
                view.hideLoader();
                BetsResponse responseLite = response.body();
                if (responseLite != null) {
                    if (responseLite.getStatus() == 1) {
                        view.showBetList(responseLite.getData());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BetsResponse> call, @NonNull Throwable t) {
                view.hideLoader();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void placeBet(String token, String appKey, JsonObject fields) {
        view.showPlaceBetLoader();

        String appKey1 = new StringBuilder().append("Bearer ").append(token).toString();
        String requestId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(requestId);

        // Adds tnp to the caller's JsonObject, so the passed object is modified and a reused
        // object carries the newest id.
        fields.addProperty("tnp", requestId);
        apiServiceTwo.placeBet(appKey1, signature, fields).enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(@NonNull Call<BalanceResponse> call, @NonNull Response<BalanceResponse> response) {
                view.hidePlaceBetLoader();
                BalanceResponse responseLite = response.body();
                if (responseLite != null) {
                    // Branches are checked in order: status 1 with data is success; otherwise a
                    // code equal to AppConfig.defaultTimeout shows the generic bet error;
                    // otherwise non-null data means failure with the returned balance; anything
                    // else shows the server message. For example, status 0 with the timeout code
                    // shows the error even when data is present.
                    if (responseLite.getStatus() == 1 && responseLite.getData() != null) {
                        view.showBetSuccess(responseLite.getMessage(), responseLite.getData().getBalance());
                        view.onBetPlaced();
                        // Refreshes the market with the stake and odds the view reports at this
                        // moment, after onBetPlaced has run.
                        fetchMarket(token, view.getStake(), view.getOdds());
                    } else if (responseLite.getCode() == AppConfig.defaultTimeout) {
                        view.showBetError();
                    } else if (responseLite.getData() != null) {
                        view.showBetFailure(responseLite.getMessage(), responseLite.getData().getBalance());
                    } else {
                        view.showMessage(responseLite.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BalanceResponse> call, @NonNull Throwable t) {
                view.hidePlaceBetLoader();
                // A failed call does not show whether the server recorded the bet, which is why
                // the message asks the user to check bets before retrying.
                view.showMessage("Could not reach the server. Please check your bets before trying again.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchMarket(String token, String stake, String odds) {
        // Shows the loader only while the flag is set, then clears it
        try {
            // The flag is a shared static, so only the first fetchMarket after it is set shows the
            // loader. Later refreshes, such as the one after a bet, run without it, yet hideLoader
            // is still called on every response.
            if (AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = false;
                view.showLoader();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String appKey = new StringBuilder().append("Bearer ").append(token).toString();
        String requestId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(requestId);

        // Stake and odds are sent as call arguments alongside the request id.
        apiService.getRaceMarket(appKey, signature, stake, odds, requestId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse( Call<ApiResponse> call,  Response<ApiResponse> response) {
                view.hideLoader();
                ApiResponse responseLite = response.body();
                if (responseLite != null) {
                    // Status 1 with null data still calls showMarket, passing null and the server
                    // message, so the view must handle a null RaceData.
                    if (responseLite.getStatus() == 1) {
                        if (responseLite.getData() != null) {
                            view.showMarket(responseLite.getData(), "");
                        } else {
                            view.showMarket(null, responseLite.getMessage());
                        }
                    } else {
                        // Non-1 statuses other than the timeout code are ignored.
                        if (responseLite.getCode() == AppConfig.defaultTimeout) {
                            view.showBetError();
                        }
                    }
                }
            }

            @Override
            public void onFailure( Call<ApiResponse> call,  Throwable t) {
                view.hideLoader();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Drives the cricket casino detail screen by making signed Retrofit calls and passing their
 * results to the attached view. Every request builds a Bearer header from the token, a fresh
 * unique id used as a timestamp, and an HMAC-SHA256 signature over that id. The id is sent either
 * as the "tnp" body property or as a call argument. loadDetails fetches the casino market list
 * and, when asked, keeps re-posting itself on the handler to poll. stop() cancels pending polls
 * and bumps a generation counter so responses already in flight don't restart the loop; attachView
 * must run before any load call, since every callback uses the view.
 */
package com.app.best.ui.inplay_details.cric_casino;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.cric_casino.model.CasinoResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CricCasinoPresenter implements CricCasinoContract.Presenter {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * polled reloads run on that thread. It holds the pending poll runnables that stop() removes.
     */
    Handler handler = new Handler();
    Handler delayHandler = new Handler();
    private ApiService apiService;
    private CricCasinoContract.View2 view;
    private ApiService commApiService;
    private ApiServiceOdds oddsApiService;
    ApiServiceTwo betApiService;
    /**
     * Incremented by stop(). Each loadDetails call captures the value when it sends its request
     * and re-schedules a poll only if the value still matches when the response arrives.
     */
    private int pollGeneration;

    public CricCasinoPresenter(ApiService apiService,
                               ApiService commApiService,
                               ApiServiceOdds oddsApiService, ApiServiceTwo betApiService) {
        this.apiService = apiService;
        this.commApiService = commApiService;
        this.oddsApiService = oddsApiService;
        this.betApiService = betApiService;
    }

    @Override
    public void stop() {
        // Bumping this first means a response already in flight sees a stale generation and won't
        // post a new poll after the queued ones are removed below.
        pollGeneration++;
        if (handler != null) {
            // A null token removes every pending callback and message, including any queued
            // loadDetails poll.
            handler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(CricCasinoContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadEvent(String token) {

        String auth = "Bearer " + token;
        String timestamp = BookUtils.generateUniqueId();
        // The signature covers only the generated id, which the server also receives as "tnp", so
        // both must come from the same generateUniqueId call.
        String signature = BookUtils.signWithHmacSha256(timestamp);
        JsonObject body = new JsonObject();
        body.addProperty("tnp", timestamp);

        // Fetches balances without showing progress. Only a status of 1 with non-null data reaches
        // the view; any other response is dropped without notice.
        commApiService.getBalanceComm(auth,signature,body).
                enqueue(new Callback<ResponseEnvelope>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseEnvelope> call, @NonNull Response<ResponseEnvelope> response) {

                        ResponseEnvelope responseEnvelope = response.body();

                        if (responseEnvelope != null) {
                            if (responseEnvelope.getStatus() == 1) {
                                if (responseEnvelope.getData() != null) {
                                    view.showBalances(responseEnvelope.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseEnvelope> call, @NonNull Throwable throwable) {
                        // Transport failures only print a stack trace here; the view is not
                        // notified.
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadFiltered(String token, @NonNull JsonObject body, String sportName) {
        // Progress is hidden in both callbacks, so every path out of the request ends it.
        view.showProgress();
        String auth = "Bearer " + token;
        String timestamp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(timestamp);
        // This writes into the caller's JsonObject, so reusing the same object for a second
        // request overwrites the earlier tnp with the newer id.
        body.addProperty("tnp", timestamp);

        betApiService.bookAPIALL(auth, signature, body).
                enqueue(new Callback<ApiResponse>() {

                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {

                        view.hideProgress();
                        ApiResponse response2 = response.body();

                        if (response2 != null) {
                            if (response2.getStatus() == 1) {
                                if (response2.getData() != null) {
                                    // The sportName argument is handed back to the view unchanged
                                    // along with the bet list; the adapter calls this method with
                                    // "casino".
                                    view.showSports(response2.getData().getBetList(), sportName);
                                } else {
                                    view.showToast("No Data Found!");
                                }
                            } else if (response2.getCode() == AppConfig.defaultTimeout) {
                                view.onLoadFinished();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable throwable) {
                        view.hideProgress();
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadMatchedBets(String token, String matchId) {
        view.showProgress();
        String auth = "Bearer " + token;
        String timestamp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(timestamp);
        // Here the id travels as a call argument instead of a body field. Only status 1 reaches
        // showMarkets, and its data is passed on even when null.
        apiService.balanceAndBetListBinary(auth, signature, matchId, timestamp)
                .enqueue(new Callback<BetsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BetsResponse> call, @NonNull Response<BetsResponse> response) {

                        view.hideProgress();
                        BetsResponse betsResponse = response.body();
                        if (betsResponse != null) {
                            if (betsResponse.getStatus() == 1) {
                                view.showMarkets(betsResponse.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BetsResponse> call, @NonNull Throwable throwable) {
                        view.hideProgress();
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadBetsFiltered(String token, String url, @NonNull JsonObject requestBody) {
        // The overlay, not the progress indicator, covers the screen while the bet is placed, and
        // both callbacks hide it.
        view.showOverlay();
        String auth = "Bearer " + token;
        String timestamp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(timestamp);
        requestBody.addProperty("tnp", timestamp);

        betApiService.placeBet(auth, signature, requestBody).
                enqueue(new Callback<BalanceResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BalanceResponse> call, @NonNull Response<BalanceResponse> response) {

                        view.hideOverlay();
                        BalanceResponse response2 = response.body();

                        if (response2 != null) {
                            // Success needs both status 1 and data, because the new balance is
                            // read from the data.
                            if (response2.getStatus() == 1 && response2.getData() != null) {
                                view.showSummaryError(response2.getMessage(), response2.getData().getBalance());
                                view.playAlert();
                                // One-off refresh of the market list after a placed bet:
                                // clearPrevious is false, so this call never schedules a further
                                // poll.
                                loadDetails(token, view.getEventId(), false, false);
                            } else if (response2.getCode() == AppConfig.defaultTimeout) {
                                view.onLoadFinished();
                            } else {
                                if (response2.getData() != null) {
                                    view.showLoadError(response2.getMessage(), response2.getData().getBalance());
                                } else {
                                    view.showFailure(response2.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BalanceResponse> call, @NonNull Throwable throwable) {
                        view.hideOverlay();
                        // Unlike the other calls, a failure to place a bet is reported to the user
                        // as well as printed.
                        view.showFailure("An error occured when communicating with the server.");
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadDetails(String token, @NonNull String matchId, boolean pullRefresh, boolean clearPrevious) {
        try {
            // The progress is shown only once while the flag is set
            if (AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = false;
                view.showProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String auth = "Bearer " + token;
        String timestamp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(timestamp);
        // Captured so the callbacks can tell whether stop() ran while this request was in flight.
        // Example: generation 3 is captured, stop() raises pollGeneration to 4, and the late
        // response then skips postDelayed.
        final int generation = pollGeneration;
        apiService.getCasinoData(auth, signature, matchId,timestamp).
                enqueue(new Callback<CasinoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CasinoResponse> call, @NonNull Response<CasinoResponse> response) {

                        // Hidden on every response, whether or not this call was the one that
                        // showed it.
                        view.hideProgress();
                        // The next poll is scheduled on every response; stop() clears it and
                        // keeps requests already in flight from scheduling another.
                        if (clearPrevious && AppConfig.pushEnabled && generation == pollGeneration) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // Each polled call passes pullRefresh false and clearPrevious
                                    // true, so the loop goes on until stop() runs or
                                    // AppConfig.pushEnabled is turned off.
                                    loadDetails(token, matchId, false, true);
                                }
                            }, AppConfig.refreshIntervalMs);
                        }
                        CasinoResponse matchDetailsResponse = response.body();

                        if (matchDetailsResponse != null) {
                            // The update time is forwarded whenever present, even for responses
                            // whose status is not 1.
                            if (matchDetailsResponse.getUpdatedOn() != null) {
                                view.onQueryChanged(matchDetailsResponse.getUpdatedOn());
                            }

                            // On success with no data, the view gets a null list plus the server
                            // message; with data, the message slot is an empty string.
                            if (matchDetailsResponse.getStatus() == 1) {
                                if (matchDetailsResponse.getData() != null) {
                                    view.showCasinoList(matchDetailsResponse.getData(), "");
                                } else {
                                    view.showCasinoList(null, matchDetailsResponse.getMessage());
                                }
                            } else if (matchDetailsResponse.getCode() == AppConfig.defaultTimeout) {
                                view.onLoadFinished();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<CasinoResponse> call, @NonNull Throwable throwable) {
                        view.hideProgress();
                        // The poll is re-posted on failure too, so a network error only delays the
                        // next attempt by one interval instead of ending the loop.
                        if (clearPrevious && AppConfig.pushEnabled && generation == pollGeneration) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    loadDetails(token, matchId, false, true);
                                }
                            }, AppConfig.refreshIntervalMs);
                        }
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}

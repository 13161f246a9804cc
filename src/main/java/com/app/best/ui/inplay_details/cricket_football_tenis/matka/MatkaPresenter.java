/*
 * Issues the matka screen's network requests, each signed the same way. A fresh unique id is sent
 * as tnp, and its HMAC-SHA256 signature from BookUtils goes along with the Bearer token. Results
 * return to the attached View2 in Retrofit callbacks. Bets are sent one at a time: placeBets sends
 * bets[index], and after a usable reply it posts the next index on delayHandler 600 ms later. A
 * batch is therefore a chain of single requests that cancelPending can cut between steps, and the
 * last reply of a good chain reloads the market.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatkaPresenter implements MatkaContract.Presenter {
    /**
     * Set by attachView. Every callback uses it, so attachView must run before any request.
     */
    private MatkaContract.View2 view;
    private ApiService balanceService;
    private ApiService marketService;
    ApiServiceTwo betService;

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the
     * presenter must be created on a thread that has one, such as the main thread. delayHandler
     * carries the 600 ms steps between bets.
     */
    Handler delayHandler = new Handler();
    Handler cancelHandler = new Handler();

    public MatkaPresenter(ApiService marketService, ApiService balanceService, ApiServiceTwo betService) {
        this.marketService = marketService;
        this.balanceService = balanceService;
        this.betService = betService;
    }

    /**
     * Posts the send of bet index + 1 on delayHandler after 600 ms. It is reached only after a
     * non-null reply without the timeout code.
     */
    private void scheduleRetry(String token, int index, List<JsonObject> bets) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                placeBets(token, index + 1, bets);
            }
        }, 600);
    }

    @Override
    public void cancelPending() {
        // Drops every queued callback on both handlers, which stops a bet chain before its next
        // step; a request already in flight still delivers its reply.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        if (cancelHandler != null) {
            cancelHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(MatkaContract.View2 view) {
        this.view = view;
    }

    @Override
    public void fetchBalance(String token) {
        String authToken = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        JsonObject activationPost = new JsonObject();
        activationPost.addProperty("tnp", tnp);

        balanceService.getBalanceComm(authToken, hmac, activationPost).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(@NonNull Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope loginResponse = response.body();

                // Only a status 1 reply with data reaches the view. Any other reply, and any
                // failure, is only dropped or logged, with no view callback.
                if (loginResponse != null && loginResponse.getStatus() == 1 && loginResponse.getData() != null) {
                    view.showBalance(loginResponse.getData());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseEnvelope> call, @NonNull Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void placeBets(String token, int index, List<JsonObject> bets) {
        // Progress is shown only for the first bet of a chain. bets must be non-empty, since
        // bets.get(index) is read with no bounds check.
        if (index == 0)
            view.showBetProgress();

        String authToken = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        // tnp is written into the caller's JsonObject, replacing any earlier value, so each send
        // carries a fresh id.
        bets.get(index).addProperty("tnp", tnp);


        betService.placeBetMatka(authToken, hmac, bets.get(index)).enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(@NonNull Call<BalanceResponse> call, Response<BalanceResponse> response) {
                BalanceResponse loginResponse = response.body();

                // The last bet always hides progress, and it reloads the market and reports the
                // count only for a non-null, non-timeout reply. An earlier bet hides progress only
                // when the chain is about to stop on a null body or the timeout code. For example,
                // if the second of 3 bets times out, progress hides, onBetClosed fires, and the
                // third bet is never sent.
                if (index + 1 >= bets.size()) {
                    view.hideBetProgress();
                    if (loginResponse != null && loginResponse.getCode() != AppConfig.defaultTimeout) {
                        loadMarket(token, view.getToken());
                        view.showMessage(bets.size() + " Bet place request execute completed.");
                    }
                } else if (loginResponse == null || loginResponse.getCode() == AppConfig.defaultTimeout) {
                    view.hideBetProgress();
                }

                // Status 1 with data reports the new balance and the placed bet. The timeout code
                // reports the market as closed. Any other reply shows its message, together with
                // the balance when data is present.
                if (loginResponse != null) {
                    if (loginResponse.getStatus() == 1 && loginResponse.getData() != null) {
                        view.showBalanceError(loginResponse.getMessage(), loginResponse.getData().getBalance());
                        view.onBetPlaced();
                    } else if (loginResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onBetClosed();
                    } else {
                        if (loginResponse.getData() != null) {
                            view.onBalanceFailure(loginResponse.getMessage(), loginResponse.getData().getBalance());
                        } else {
                            view.showError(loginResponse.getMessage());
                        }
                    }
                }

                // The chain continues for any non-null, non-timeout reply while bets remain, so a
                // failed status alone does not stop it. With 3 bets, index 0 and index 1 each
                // schedule the next, and index 2 ends the chain.
                if (loginResponse != null)
                    if (loginResponse.getCode() != AppConfig.defaultTimeout && (index + 1) < bets.size()) {
                        scheduleRetry(token, index, bets);
                    }

            }

            @Override
            public void onFailure(@NonNull Call<BalanceResponse> call, @NonNull Throwable t) {
                // A transport failure hides progress, shows a generic error and ends the chain,
                // since nothing schedules the next bet.
                view.hideBetProgress();
                view.showError("Something went wrong..");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadMarket(String token, String apiKey) {
        try {
            // notificationsEnabled works as a one-shot flag here. When it is set, it is cleared
            // and the spinner is shown, so later calls load without a spinner until something sets
            // it again.
            if (AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = false;
                view.showProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String authToken = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        marketService.getMatkaMarket(authToken, hmac, apiKey, tnp).enqueue(new Callback<MatkaResponse>() {
            @Override
            public void onResponse(@NonNull Call<MatkaResponse> call, Response<MatkaResponse> response) {
                // hideProgress runs on every reply, whether or not this call showed the spinner.
                view.hideProgress();
                MatkaResponse detail = response.body();

                if (detail != null) {
                    // Status 1 passes the data on, or passes null with the server message when
                    // data is missing. A non-1 status reacts only to the timeout code; other codes
                    // are ignored.
                    if (detail.getStatus() == 1) {
                        if (detail.getData() != null) {
                            view.showEventDetails(detail.getData(), "");
                        } else {
                            view.showEventDetails(null, detail.getMessage());
                        }
                    } else if (detail.getCode() == AppConfig.defaultTimeout) {
                        view.onBetClosed();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MatkaResponse> call, @NonNull Throwable t) {
                // Failure hides the spinner and logs the error text; the view gets no message.
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server." + t.getLocalizedMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBalanceAndBets(String token, String marketId) {
        // Unlike loadMarket, this always shows the spinner and hides it on reply or failure; only
        // a status 1 reply is passed on to showMarkets.
        view.showProgress();

        String authToken = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        marketService.balanceAndBetListBinary(authToken, hmac, marketId, tnp).enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(@NonNull Call<BetsResponse> call, Response<BetsResponse> response) {
                view.hideProgress();
                BetsResponse result = response.body();

                if (result != null) {
                    if (result.getStatus() == 1) {
                        view.showMarkets(result.getData());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BetsResponse> call, @NonNull Throwable t) {
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

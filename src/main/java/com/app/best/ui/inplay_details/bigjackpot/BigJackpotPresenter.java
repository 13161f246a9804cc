/*
 * Drives the jackpot details screen: it sends signed requests for the jackpot list, the wallet
 * balance and bet placement, and passes each outcome to the attached View2. attachView must run
 * before any request, since the callbacks call view directly and only scheduleRetry checks it for
 * null. A repeat load posts itself again on the shared Handler after each reply or network
 * failure, as long as the view is active and push is enabled. detach removes every pending post to
 * end that loop.
 */
package com.app.best.ui.inplay_details.bigjackpot;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.bigjackpot.model.JackpotData;
import com.app.best.ui.inplay_details.bigjackpot.model.BigJackpotResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BigJackpotPresenter implements BigJackpotContract.Presenter {
    private ApiService primaryService, secondaryService, tertiaryService;
    private BigJackpotContract.View2 view;
    ApiServiceTwo apiServiceTwo;

    /**
     * Every scheduled reload shares this Handler, which lets detach cancel them all with one call.
     */
    Handler handler = new Handler();

    public BigJackpotPresenter(ApiService apiService, ApiService apiService1, ApiService apiService2, ApiServiceTwo apiService3) {
        this.primaryService = apiService;
        this.secondaryService = apiService1;
        this.tertiaryService = apiService2;
        this.apiServiceTwo = apiService3;
    }

    private void scheduleRetry(String loginToken, String expId, String marketId, String marketGameId) {
        if (view != null) {
            view.clearPendingRefresh(); // Clear any pending refresh before scheduling new one
        }

        // No reload is queued when the view is null or inactive, or when AppConfig.pushEnabled is
        // false, and that ends the polling loop.
        if (view != null && view.isViewActive()) {
            if (AppConfig.pushEnabled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reload runs without the loader and stays a repeat task, so each
                        // reply schedules the next one after AppConfig.refreshIntervalMs.
                        loadJackpotDetails(loginToken, expId, false, true, marketId, marketGameId);
                    }
                }, AppConfig.refreshIntervalMs);
            }
        }
    }

    @Override
    public void detach() {
        if (handler != null) {
            // Passing null removes every callback and message on this Handler, so no pending
            // reload fires after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(BigJackpotContract.View2 view) {
        this.view = view;
    }

    @Override
    public void fetchBalance(String loginToken) {
        String token = "Bearer " + loginToken;
        // Each request creates a fresh unique tnp. Its signature goes as a separate argument,
        // while tnp itself travels in the body.
        String tnp = BookUtils.generateUniqueId();
        final String signature = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tnp);
        secondaryService.getBalanceComm(token, signature, formFields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // A failed balance request only prints a stack trace, and the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope data = response.body();
                // The wallet is shown only when status is 1 and data is present; any other reply
                // is ignored.
                if (data != null && data.getStatus() == 1 && data.getData() != null) {
                    view.showWalletData(data.getData());
                }
            }
        });
    }

    @Override
    public void placeBet(String loginToken, String sId, JsonObject formFields, String marketId) {
        view.showBetProgress();
        String token = "Bearer " + loginToken;

        String tnp = BookUtils.generateUniqueId();
        final String signature = BookUtils.signWithHmacSha256(tnp);
        // This adds tnp to the caller's own JsonObject, so that object still carries it after the
        // call.
        formFields.addProperty("tnp", tnp);
        apiServiceTwo.placeBet(token, signature, formFields).enqueue(new Callback<BalanceResponse>() {
                    @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.hideBetProgress();
                view.showBetError("An error occured when communicating with the server.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {

                view.hideBetProgress();
                BalanceResponse balanceResponse = response.body();
                // With no body the progress is already hidden, but neither a result nor an error
                // is shown.
                if (balanceResponse == null) return;
                if (balanceResponse.getStatus() == 1 && balanceResponse.getData() != null) {
                    view.showBetResult(balanceResponse.getMessage(), balanceResponse.getData().getBalance());
                    view.onBetPlaced();
                } else if (balanceResponse.getCode() == AppConfig.defaultTimeout) {
                    view.onSessionExpired();
                } else {
                    view.showBetError(balanceResponse.getMessage());
                }
            }
        });
    }

    @Override
    public void loadJackpotDetails(String loginToken, String expId, boolean isShowLoader, boolean isRepeatTask, String marketId, String marketGameId) {
        // Repeat loads from scheduleRetry pass false, so only the first load shows the loader.
        if (isShowLoader) {
            view.showLoading();
        }
        JsonObject formFields = new JsonObject();
        formFields.addProperty("id", expId);
        formFields.addProperty("market_id", marketId);
        formFields.addProperty("gameid", marketGameId);

        String token = "Bearer " + loginToken;

        String tnp = BookUtils.generateUniqueId();
        final String signature = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);

        primaryService.getBigJackpotDetailsList(token, signature, formFields).enqueue(new Callback<BigJackpotResponse>() {
            @Override
            public void onResponse(Call<BigJackpotResponse> call, Response<BigJackpotResponse> response) {
                view.hideLoading();
                if (isRepeatTask) {
                    // The next reload is scheduled before the body is examined, so polling
                    // continues even when the body is null or status is not 1.
                    scheduleRetry(loginToken, expId, marketId, marketGameId);
                }

                BigJackpotResponse jackpotResponse = response.body();

                if (jackpotResponse != null) {
                    // getUpdatedOn is shown as the message on every reply that has a body,
                    // whatever its status.
                    view.showMessage(jackpotResponse.getUpdatedOn());
                    if (jackpotResponse.getStatus() == 1) {
                        JackpotData jackpotData = jackpotResponse.getData();
                        view.showJackpotSummary(jackpotData);
                    } else if (jackpotResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }


            }

            @Override
            public void onFailure(Call<BigJackpotResponse> call, Throwable t) {
                view.hideLoading();
                try {
                    // After a network failure, a repeat task retries only when the call was not
                    // canceled, so a canceled call stops the loop.
                    if (call != null && !call.isCanceled() && isRepeatTask) {
                        scheduleRetry(loginToken, expId, marketId, marketGameId);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}

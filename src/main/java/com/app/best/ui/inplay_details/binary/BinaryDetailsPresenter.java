/*
 * Drives the binary market details screen: most methods send one Retrofit request and push the
 * parsed result into the attached view, so attachView must run before them. Calls through
 * betService and balanceService carry a fresh nonce in the JSON body under tnp, while loadOdds and
 * loadOddsWithFlag pass it as a call argument, each next to its signature and a Bearer token. Two
 * Handler loops keep data live: scheduleBinaryRefresh re-posts loadOddsWithFlag on sessionHandler,
 * and loadMarkets and loadMarketList call each other through oddsHandler. Both loops go on only
 * while the view reports isRefreshing and AppConfig.pushEnabled is set, and refresh drops whatever
 * is still pending.
 */
package com.app.best.ui.inplay_details.binary;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.binary.model.BinaryData;
import com.app.best.ui.inplay_details.binary.model.BinaryResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BinaryDetailsPresenter implements BinaryContract.Presenter {
    /**
     * Set only by attachView; most methods and every callback use it without a null check, so it
     * must be attached before any load call.
     */
    private BinaryContract.View2 view;
    private ApiService apiService;
    private ApiService balanceService;
    private ApiServiceOdds oddsService;
    ApiServiceTwo betService;
    /**
     * Overwritten on each odds tick with the view's current market ids; it is the list sent by the
     * next loadMarketList call.
     */
    List<String> selectedIds = new ArrayList<>();
    /**
     * The services split the work: apiService serves the bet list and binary list, balanceService
     * the balance, oddsService the market odds, and betService the placeBet and bookAPIALL calls.
     */
    public BinaryDetailsPresenter(ApiService apiService, ApiService balanceService, ApiServiceOdds oddsService, ApiServiceTwo betService) {
        this.apiService = apiService;
        this.balanceService = balanceService;
        this.oddsService = oddsService;
        this.betService = betService;
    }
    /**
     * Both Handlers use the no-argument constructor, so they bind to the Looper of the thread that
     * builds the presenter; sessionHandler carries the binary-list loop and oddsHandler the
     * market-odds loop.
     */
    Handler sessionHandler = new Handler();
    Handler oddsHandler = new Handler();
    @Override
    public void refresh() {
        // Passing null removes every pending Runnable and message, which stops both loops; a
        // request already in flight can still reach loadMarkets or scheduleBinaryRefresh from its
        // callback and start a loop again.
        if (sessionHandler != null)
            sessionHandler.removeCallbacksAndMessages(null);

        if (oddsHandler != null)
            oddsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(BinaryContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadMarkets(String token) {
        // Sends no request itself: when the view is attached, refreshing and push is enabled it
        // posts one delayed tick on oddsHandler, otherwise the odds loop ends here.
        if (view != null) {
            if (view.isRefreshing()) {
                if (AppConfig.pushEnabled)
                    oddsHandler.postDelayed(new Runnable() {
                        public void run() {
                            // Market ids are read when the tick fires, not when it was posted, so
                            // selection changes made during the delay are picked up.
                            selectedIds = view.getMarketIds();
                            // With ids, loadMarketList calls back into loadMarkets after its
                            // reply; with none, the tick just re-posts itself, polling every
                            // clickDelayMs until ids appear.
                            if (!selectedIds.isEmpty())
                                loadMarketList(token, selectedIds);
                            else
                                loadMarkets(token);
                        }
                    }, AppConfig.clickDelayMs);
            }
        }
    }

    @Override
    public void loadEventData(String token, JsonObject eventId, String type) {
        view.showLoading7();
        String authToken = "Bearer " + token;
        // A fresh nonce per call, signed through BookUtils; the nonce is added to the caller's
        // JsonObject as tnp, so the object passed in is modified.
        String textNon = BookUtils.generateUniqueId();
        String textSign = BookUtils.signWithHmacSha256(textNon);
        eventId.addProperty("tnp", textNon);
        Call<ApiResponse> call = betService.bookAPIALL(authToken, textSign, eventId);
call.enqueue(new Callback<ApiResponse>() {
    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        view.hideLoading8();
        ApiResponse responseBody = response.body();
        // Retrofit gives a null body for non-2xx replies, and then only the loader is hidden.
        if (responseBody != null) {
            if (responseBody.getStatus() == 1) {
                if (responseBody.getData() != null) {
                    // type is passed through untouched; the adapter sends "binary".
                    view.showGameList(responseBody.getData().getBetList(), type);
                } else {
                    view.showToast("No Data Found!");
                }
            } else if (responseBody.getCode() == AppConfig.defaultTimeout) {
                view.stopRefresh();
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        view.hideLoading8();
        // A failure is only logged as a stack trace; beyond the hidden loader the view is told
        // nothing.
        try {
            String message = "An error occured when communicating with the server.";

            throw new InterruptedException(message);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
});


    }

    @Override
    public void loadEventDataWithParams(String token, String id, JsonObject params) {
        view.showProgress();
        String authToken = "Bearer " + token;
        String textNon = BookUtils.generateUniqueId();
        String textSign = BookUtils.signWithHmacSha256(textNon);
        params.addProperty("tnp", textNon);
        // Same nonce and signature scheme as loadEventData, with tnp added to the caller's params.
        Call<BalanceResponse> call = betService.placeBet(authToken, textSign, params);
        call.enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                view.hideProgress();
                BalanceResponse responseBody = response.body();
                if (responseBody != null) {
                    // Success needs status 1 and data: the view then gets the message with the new
                    // balance, plays a sound and refreshes odds. For example, status 1 with null
                    // data falls to the else branch and, unless its code is the timeout code,
                    // shows just the message.
                    if (responseBody.getStatus() == 1 && responseBody.getData() != null) {
                        view.showError(responseBody.getMessage(), responseBody.getData().getBalance());
                        view.playRingtone();
                        view.refreshOdds();

                    } else {
                        if (responseBody.getCode() == AppConfig.defaultTimeout) {
                            view.stopRefresh();
                        } else {
                            if (responseBody.getData() != null)
                                view.showErrorAndStop(responseBody.getMessage(), responseBody.getData().getBalance());
                            else
                                view.showErrorMessage(responseBody.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    String message = "An error occured when communicating with the server.";
                    // Unlike the other failure handlers, this one shows the user an error.
                    view.showErrorMessage(message);

                    throw new InterruptedException(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void loadOdds(String token, String id, boolean autoLoad) {
        // autoLoad marks a background refresh, so the loader is neither shown nor hidden for it.
        if (!autoLoad)
            view.showLoading7();
        String authToken = "Bearer " + token;
        final String textNonce = BookUtils.generateUniqueId();
        String textSignature = BookUtils.signWithHmacSha256(textNonce);
        // Here the nonce travels as its own call argument instead of inside a JSON body.
        Call<BetsResponse> call = apiService.balanceAndBetListBinary(authToken, textSignature, id, textNonce);
        call.enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(Call<BetsResponse> call, Response<BetsResponse> response) {
                if (!autoLoad)
                    view.hideLoading8();
                BetsResponse responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.getStatus() == 1) {
                        // Statuses other than 1 are dropped silently; autoLoad is passed on so the
                        // view can tell a background refresh from a user load.
                        view.showFancyList(responseBody.getData(), autoLoad);
                    }
                }
            }

            @Override
            public void onFailure(Call<BetsResponse> call, Throwable t) {
                if (!autoLoad)
                    view.hideLoading8();
                try {
                    String message = "An error occured when communicating with the server.";

                    throw new InterruptedException(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadOddsWithFlag(String token, String id, boolean flag, boolean autoLoad) {
        try {
        // AppConfig.notificationsEnabled works as a one-shot switch: the first call that finds it
        // true clears it and shows the loader, so later polling ticks do not, while hideLoading8
        // still runs on every reply.
        if (AppConfig.notificationsEnabled) {
            AppConfig.notificationsEnabled = false;
            view.showLoading7();
        }
        } catch (Exception e){e.printStackTrace();}
        String authToken = "Bearer " + token;
        final String textNonce = BookUtils.generateUniqueId();
        String textSignature = BookUtils.signWithHmacSha256(textNonce);
        Call<BinaryResponse> call = apiService.getBinaryList(authToken, textSignature, id, textNonce);
        call.enqueue(new Callback<BinaryResponse>() {
            @Override
            public void onResponse(Call<BinaryResponse> call, Response<BinaryResponse> response) {
                view.hideLoading8();
                // Scheduling happens before the body is checked, so the loop continues even when
                // the body is null or carries an error status.
                if (autoLoad)
                    scheduleBinaryRefresh(token, id);
                BinaryResponse responseBody = response.body();
                if (responseBody != null) {
                    // updatedOn reaches the view whatever the status is.
                    if (responseBody.getUpdatedOn() != null)
                        view.updateSearch(responseBody.getUpdatedOn());

                    if (responseBody.getStatus() == 1) {
                        if (responseBody.getData() != null) {
                            view.showBinaryData(responseBody.getData(), "");
                        } else {
                            // The cast picks the BinaryData overload; the view gets no data plus
                            // the server message to show in its place.
                            view.showBinaryData((BinaryData) null, responseBody.getMessage());
                        }
                    } else {
                        if (responseBody.getCode() == AppConfig.defaultTimeout) {
                            view.stopRefresh();
                        } else {
                            if (responseBody.getMessage() != null)
                                view.showToast(responseBody.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BinaryResponse> call, Throwable t) {
                view.hideLoading8();
                try {
                    // A cancelled call does not reschedule; any other failure keeps the loop going
                    // when autoLoad is set.
                    if (call != null)
                        if (!call.isCanceled())
                            if (autoLoad)
                                scheduleBinaryRefresh(token, id);
                    String message = "An error occured when communicating with the server.";

                    throw new InterruptedException(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadMarketList(String token, List<String> selectedItems) {
        String authToken = "Bearer " + token;
        // This call carries only the Bearer token, with no nonce or signature.
        Call<com.app.best.ui.inplay_details.response2.ApiResponse> call = oddsService.getDetailsOdds(authToken, selectedItems);
        call.enqueue(new Callback<com.app.best.ui.inplay_details.response2.ApiResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.inplay_details.response2.ApiResponse> call, Response<com.app.best.ui.inplay_details.response2.ApiResponse> response) {
                // The next tick is requested before parsing, so odds polling survives empty or
                // failed bodies.
                loadMarkets(token);
                com.app.best.ui.inplay_details.response2.ApiResponse responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.getStatus() == 1) {
                        if (responseBody.getData() != null) {
                            view.showOddsFancy(responseBody.getData().getItems());
                        } else
                            view.showOddsFancy((OddsCollection) null);
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.inplay_details.response2.ApiResponse> call, Throwable t) {
                try {
                    // A cancelled call ends the loop; any other failure schedules the next tick
                    // just as a reply does.
                    if (call != null)
                        if (!call.isCanceled())
                            loadMarkets(token);
                    String message = "An error occured when communicating with the server.";

                    throw new InterruptedException(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadEvents(String token, boolean autoLoad) {
        String authToken = "Bearer " + token;
        String textNon = BookUtils.generateUniqueId();
        String textSign = BookUtils.signWithHmacSha256(textNon);
        // A new body that holds only the nonce.
        JsonObject eventId = new JsonObject();
        eventId.addProperty("tnp", textNon);
        Call<ResponseEnvelope> call = balanceService.getBalanceComm(authToken, textSign, eventId);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.getStatus() == 1) {
                        if (responseBody.getData() != null) {
                            view.updateBalance(responseBody.getData());
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    String message = "An error occured when communicating with the server.";

                    throw new InterruptedException(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached from loadOddsWithFlag only when autoLoad is true; each posted tick calls
     * loadOddsWithFlag with autoLoad true again, so it repeats every AppConfig.refreshIntervalMs
     * until one of the three checks fails or refresh clears sessionHandler.
     */
    private void scheduleBinaryRefresh(String token, String id) {
        if (view != null) {
            if (view.isRefreshing()) {
                if (AppConfig.pushEnabled) {
                    // The view is asked for a garbage-collection pass before each tick is posted.
                    view.requestGc();
                    sessionHandler.postDelayed(new Runnable() {
                        public void run() {
                            loadOddsWithFlag(token, id, false, true);
                        }
                    }, AppConfig.refreshIntervalMs);
                }
            }
        }
    }
}

/*
 * Sends authenticated Retrofit requests for a markets screen and passes each result to the
 * attached View2, which must be set through attachView before any load method runs, since the
 * callbacks use view without a null check. Two repeating loops run on Handlers: loadMarkets and
 * scheduleRefresh call each other after AppConfig.refreshIntervalMs, and loadBookmakers and
 * loadOdds call each other after AppConfig.clickDelayMs. Both loops continue only while
 * view.isRefreshing() and AppConfig.pushEnabled hold, and refresh() drops whatever is queued on
 * either Handler. Most calls send a "Bearer " header and a digest from signWithHmacSha256 over a
 * fresh id, which is also put into the body as "tnp". Responses count as success when getStatus()
 * is 1, and a getCode() equal to AppConfig.defaultTimeout makes the view call cancelRefresh().
 */
package com.app.best.ui.my_market.activity;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse;
import com.app.best.ui.inplay_details.response3.StatusMessageResponse;
import com.app.best.ui.inplay_details.cashout.CashoutResponse;
import com.app.best.ui.my_market.model.ListResponse;
import com.app.best.ui.my_market.model.MarketResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMarketPresenter implements MyMarketContract.Presenter {
    /**
     * Used only by loadEvent, for the balance request.
     */
    private ApiService apiService;
    /**
     * Separate ApiService instance used only by loadMarkets for the market list.
     */
    private ApiService marketService;
    public MyMarketContract.View2 view;
    /**
     * Handles cashout, profit/loss, book, bet placement and favorite requests.
     */
    ApiServiceTwo betService;
    ApiServiceOdds oddsService;
    /**
     * Overwritten with the view's selected ids each time the loadBookmakers runnable fires.
     */
    List<String> pendingMatchIds = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * posted runnables run on that thread.
     */
    Handler refreshHandler = new Handler();
    /**
     * Carries only the delayed loadBookmakers runnable, so refresh() can clear it apart from
     * market polling.
     */
    Handler oddsHandler = new Handler();

    public MyMarketPresenter(ApiService apiService, ApiServiceTwo betService, ApiService marketService,ApiServiceOdds oddsService) {
        this.apiService = apiService;
        this.betService = betService;
        this.marketService = marketService;
        this.oddsService = oddsService;
    }

    // Polls the market data again after the configured interval while the view is active.
    private void scheduleRefresh(String token) {
        // Checked when scheduling; if the view is gone, not refreshing or push is off, the market
        // loop ends here.
        if (view != null && view.isRefreshing() && AppConfig.pushEnabled) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable fires, because the view can stop refreshing
                    // during the delay.
                    if (view != null && view.isRefreshing()) {
                        loadMarkets(token);
                    }
                }
            }, AppConfig.refreshIntervalMs);
        }
    }

    @Override
    public void refresh() {
        // Passing null removes every pending runnable, so both loops stop until loadMarkets or
        // loadBookmakers is called again.
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
        if (oddsHandler != null) oddsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(MyMarketContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadMarkets(String userToken) {
        // One-shot flag: only the first load after it is set shows the loader, and clearing it
        // keeps later polls from showing it.
        if (AppConfig.notificationsEnabled) {
            view.showLoading8();
            AppConfig.notificationsEnabled = false;
        }
        String tokenHeader = "Bearer " + userToken;
        // The unsigned id goes with its digest as a separate argument instead of being added to a
        // body as "tnp".
        String uid = BookUtils.generateUniqueId();
        String checksum = BookUtils.signWithHmacSha256(uid);

        // On Android, Retrofit delivers these callbacks on the main thread by default, so the view
        // calls below run there.
        marketService.getCricketMyMarketData(tokenHeader, checksum, uid)
                .enqueue(new Callback<MarketResponse>() {

                    @Override
                    public void onFailure(Call<MarketResponse> call, Throwable t) {
                        view.hideLoading9();
                        view.setMarkets(null);
                        try {
                            // A cancelled call does not reschedule, so cancelling the request also
                            // ends the market loop.
                            if (call != null && !call.isCanceled()) scheduleRefresh(userToken);
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<MarketResponse> call, Response<MarketResponse> response) {
                        view.hideLoading9();
                        MarketResponse body = response.body();
                        if (body != null) {
                            if (body.getStatus() == 1) {
                                // The view receives getUpdatedOn() through setEventId.
                                view.setEventId(body.getUpdatedOn());
                                if (body.getData() != null) {
                                    view.setMarkets(body.getData().getItems());
                                    // These ids are what loadBookmakers later reads through
                                    // view.getSelectedEventIds() to choose the odds to fetch.
                                    view.setSelectedEventIds(body.getData().getMarketIds());
                                }else{
                                    view.setMarkets(null);
                                }
                            } else {
                                // A non-1 status with any other code leaves the displayed markets
                                // as they were.
                                if (body.getCode() == AppConfig.defaultTimeout) {
                                    view.cancelRefresh();
                                }
                            }
                        }else{
                            view.setMarkets(null);
                        }
                        // Runs after every response, whatever getStatus() returns and even when the body
                        // is null. The loop stops only when scheduleRefresh's own checks fail.
                        scheduleRefresh(userToken);
                    }
                });
    }

    @Override
    public void cashoutBet(String token, JsonArray betData, String eventId) {
        // Unlike the other bet calls, no id or digest is sent here.
        view.showLoading8();
        String tkn = "Bearer " + token;
        JsonObject ff = new JsonObject();
        // The caller's array is wrapped as {"data": betData}.
        ff.add("data", betData);

        betService.cashoutAPI(tkn, ff).enqueue(new Callback<CashoutResponse>() {
            @Override
            public void onResponse(Call<CashoutResponse> call, Response<CashoutResponse> response) {
                view.hideLoading9();
                CashoutResponse cashout = response.body();
                if (cashout != null) {
                    if (cashout.getStatus() == 1) {
                        if (cashout.getData() != null) {
                            // Returning skips the "Book not available!" toast below.
                            view.clickBetButton(cashout.getData(), eventId);
                            return;
                        }
                    } else {
                        // getCode() is compared against null first, so a missing value falls through to
                        // the toast instead of being unboxed.
                        if (cashout.getCode() != null && cashout.getCode() == AppConfig.defaultTimeout) {
                            view.cancelRefresh();
                            return;
                        }
                    }
                    // Reached when getStatus() is 1 but getData() is null, or when getStatus() is not 1 and getCode() is not
                    // the timeout value.
                    view.showToast("Book not available!");
                } else {
                    // A null body, for example from an error HTTP status, ends up here.
                    view.showToast("Cashout not applicable for now!");
                }
            }

            @Override
            public void onFailure(Call<CashoutResponse> call, Throwable t) {
                view.hideLoading9();
                view.showToast("Cashout failed. Please try again.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadProfitLoss(String token, JsonObject params) {
        String authToken = "Bearer " + token;
        String nonce = BookUtils.generateUniqueId();
        String digest = BookUtils.signWithHmacSha256(nonce);
        // Mutates the caller's params object, so reusing it later overwrites "tnp" with a new id.
        params.addProperty("tnp", nonce);

        betService.profitLossMobmMymarket(authToken, digest, params)
                .enqueue(new Callback<ListResponse>() {
                    @Override
                    public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                        ListResponse res = response.body();
                        if (res != null) {
                            if (res.getStatus() == 1) {
                                // No loader is shown or hidden by this call, and a null body or
                                // any other code changes nothing.
                                if (res.getData() != null) view.setSessionItems(res.getData());
                            } else if (res.getCode() == AppConfig.defaultTimeout) {
                                view.cancelRefresh();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ListResponse> call, Throwable t) {
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void bookAllBets(String token, JsonObject params, String eventId) {
        // The loader shown here is hidden in both callbacks before the body is examined.
        view.showLoading8();
        String authToken = "Bearer " + token;
        String nonce = BookUtils.generateUniqueId();
        String digest = BookUtils.signWithHmacSha256(nonce);
        params.addProperty("tnp", nonce);

        betService.bookAPIALL(authToken, digest, params)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        view.hideLoading9();
                        ApiResponse res = response.body();
                        if (res != null) {
                            if (res.getStatus() == 1) {
                                if (res.getData() != null) {
                                    view.showFancyList(res.getData().getBetList(), eventId);
                                } else {
                                    // Shown only when getStatus() is 1 and getData() is null. Other non-1
                                    // results are silent unless getCode() matches the timeout.
                                    view.showToast("No Data Found!");
                                }
                            } else if (res.getCode() == AppConfig.defaultTimeout) {
                                view.cancelRefresh();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        view.hideLoading9();
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void placeBet(String token, String ringtoneUrl, JsonObject params) {
        // Uses the progress dialog rather than the loader, and both callbacks close it first.
        view.showProgressDialog();
        String authToken = "Bearer " + token;
        String nonce = BookUtils.generateUniqueId();
        String digest = BookUtils.signWithHmacSha256(nonce);
        params.addProperty("tnp", nonce);

        betService.placeBet(authToken, digest, params)
                .enqueue(new Callback<BalanceResponse>() {
                    @Override
                    public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                        view.hideProgressDialog();
                        BalanceResponse res = response.body();
                        if (res != null) {
                            // Success needs both getStatus() equal to 1 and getData() present. A 1 with a null
                            // getData() goes to the error branches below.
                            if (res.getStatus() == 1 && res.getData() != null) {
                                view.showResult(res.getMessage(), res.getData().getBalance());
                                // The ringtone plays only on success; the ringtoneUrl argument is
                                // not passed to the view.
                                view.playRingtone();
                            } else {
                                // The timeout code is checked before the data, so a timeout never
                                // shows a balance.
                                if (res.getCode() == AppConfig.defaultTimeout) {
                                    view.cancelRefresh();
                                } else if (res.getData() != null) {
                                    view.showErrorResult(res.getMessage(), res.getData().getBalance());
                                } else {
                                    view.showErrorMessage(res.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BalanceResponse> call, Throwable t) {
                        view.hideProgressDialog();
                        // A failed call does not show whether the bet was placed, so the user is
                        // pointed to open bets.
                        view.showErrorMessage("Could not confirm the bet. Please check your open bets.");
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadOdds(String token, List<String> matchIds) {
        String authToken = "Bearer " + token;
        // The odds request carries only the bearer header and the id list, with no digest.
        oddsService.getDetailsOddsMyMarket(authToken, matchIds)
                .enqueue(new Callback<com.app.best.ui.my_market.response.MarketResponse>() {
                    @Override
                    public void onResponse(Call<com.app.best.ui.my_market.response.MarketResponse> call, Response<com.app.best.ui.my_market.response.MarketResponse> response) {
                        // Called before the body is read, so the next odds cycle is queued
                        // whatever the response holds.
                        loadBookmakers(token);

                        com.app.best.ui.my_market.response.MarketResponse body = response.body();
                        // A non-1 status or a null body leaves the shown odds unchanged.
                        if (body != null && body.getStatus() == 1) {
                            if (body.getData() != null) {
                                view.showMarketData(body.getData().getItems());
                            } else {
                                view.showMarketData(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<com.app.best.ui.my_market.response.MarketResponse> call, Throwable t) {
                        try {
                            // As in loadMarkets, a cancelled call does not restart the odds loop.
                            if (call != null && !call.isCanceled()) loadBookmakers(token);
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadBookmakers(String token) {
        // isBetSlipOpen works as a guard so at most one delayed runnable waits: it is set before
        // posting and cleared when the runnable fires, so a second call in between returns without
        // posting.
        if (view != null && view.isRefreshing() && !view.isBetSlipOpen() && AppConfig.pushEnabled) {
            view.setBetSlipOpen(true);
            oddsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable does not check isRefreshing again; the next check happens when
                    // loadOdds' callback calls loadBookmakers.
                    pendingMatchIds = view.getSelectedEventIds();
                    view.setBetSlipOpen(false);
                    // With no ids, loadBookmakers waits another delay, so if clickDelayMs were 500
                    // the view would be polled for ids twice a second until some appear.
                    if (!pendingMatchIds.isEmpty()) {
                        loadOdds(token, pendingMatchIds);
                    } else {
                        loadBookmakers(token);
                    }
                }
            }, AppConfig.clickDelayMs);
        }
    }

    @Override
    public void toggleFavorite(String token, JsonObject params) {
        // The loader is hidden in both callbacks, and only a response body produces a message.
        view.showLoading8();
        String authToken = "Bearer " + token;
        String nonce = BookUtils.generateUniqueId();
        String digest = BookUtils.signWithHmacSha256(nonce);
        params.addProperty("tnp", nonce);

        betService.addRemoveMarektFavorite(authToken, digest, params)
                .enqueue(new Callback<StatusMessageResponse>() {
                    @Override
                    public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                        view.hideLoading9();
                        StatusMessageResponse res = response.body();
                        if (res != null) {
                            // Both outcomes show getMessage(). Success goes through showMessage and
                            // anything else through showToast; a null body shows nothing.
                            if (res.getStatus() == 1) {
                                view.showMessage(res.getMessage());
                            } else {
                                view.showToast(res.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                        view.hideLoading9();
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void placeBetAndSubmitOdds(String sessionToken, String sound, JsonObject betPayload) {
        // Follows placeBet, but on success it also reloads profit/loss for the view's current
        // selections; the sound argument is not used.
        view.showProgressDialog();
        String authToken = "Bearer " + sessionToken;
        String nonce = BookUtils.generateUniqueId();
        String digest = BookUtils.signWithHmacSha256(nonce);
        betPayload.addProperty("tnp", nonce);

        betService.placeBet(authToken, digest, betPayload)
                .enqueue(new Callback<BalanceResponse>() {
                    @Override
                    public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                        view.hideProgressDialog();
                        BalanceResponse res = response.body();
                        if (res != null) {
                            if (res.getStatus() == 1 && res.getData() != null) {
                                view.showResult(res.getMessage(), res.getData().getBalance());
                                view.playRingtone();
                                // Example: match selections ["a","b"] and no bookmaker selections
                                // build {"match_odd":["a","b"],"bookmaker":[]}, which
                                // loadProfitLoss signs with its own "tnp" and sends.
                                try {
                                    JsonObject oddsPayload = new JsonObject();
                                    JsonArray matchOddsArray = new JsonArray();
                                    ArrayList<String> matchSelection = view.getMatchOddsSelection();
                                    // A null list from the view would throw here; the catch below
                                    // only prints it, and the bet result has already been shown.
                                    for (int i = 0; i < matchSelection.size(); i++) {
                                        matchOddsArray.add(matchSelection.get(i));
                                    }
                                    JsonArray bookmakerArray = new JsonArray();
                                    ArrayList<String> bookmakerSelection = view.getBookmakerSelection();
                                    for (int i = 0; i < bookmakerSelection.size(); i++) {
                                        bookmakerArray.add(bookmakerSelection.get(i));
                                    }
                                    oddsPayload.add("match_odd", matchOddsArray);
                                    oddsPayload.add("bookmaker", bookmakerArray);
                                    loadProfitLoss(sessionToken, oddsPayload);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Error handling matches placeBet, so no profit/loss reload
                                // happens on any failure.
                                if (res.getCode() == AppConfig.defaultTimeout) {
                                    view.cancelRefresh();
                                } else if (res.getData() != null) {
                                    view.showErrorResult(res.getMessage(), res.getData().getBalance());
                                } else {
                                    view.showErrorMessage(res.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BalanceResponse> call, Throwable t) {
                        view.hideProgressDialog();
                        view.showErrorMessage("Could not confirm the bet. Please check your open bets.");
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadEvent(String token) {
        // No loader is shown, and failures are only printed.
        String authToken = "Bearer " + token;
        String nonce = BookUtils.generateUniqueId();
        String digest = BookUtils.signWithHmacSha256(nonce);
        JsonObject params = new JsonObject();
        // The body holds nothing but the "tnp" id.
        params.addProperty("tnp", nonce);

        apiService.getBalanceComm(authToken, digest, params)
                .enqueue(new Callback<ResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                        ResponseEnvelope res = response.body();
                        if (res != null && res.getStatus() == 1) {
                            // Only a status of 1 updates the home state; every other result,
                            // including the timeout code, is ignored.
                            view.updateHomeState(res.getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                        try {
                            throw new InterruptedException("An error occured when communicating with the server.");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

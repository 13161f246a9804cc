/*
 * Presenter for the in-play details screen that turns each contract call into one asynchronous
 * Retrofit request and hands the parsed result to the object held in view. Most requests are
 * signed the same way: a fresh id from BookUtils.generateUniqueId is sent as tnp, its HMAC-SHA256
 * signature goes as a separate argument, and the token goes as a Bearer header. Two
 * self-rescheduling loops run on Handlers bound to the looper of the thread that builds the
 * presenter: showText and scheduleRetry poll the detail list on handler, while showToast and
 * showList poll odds for the selected markets on delayHandler. Both loops stop once view is null
 * or not live, or AppConfig.pushEnabled is false, and showLoading cancels whatever tick is pending
 * on either handler. setPresenter has to run before any request method, because most of them call
 * view directly.
 */
package com.app.best.ui.inplay_details;

import android.os.Handler;
import android.util.Log;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.detail.model.DetailResponse;
import com.app.best.ui.inplay_details.detail.model.InPlayMarketData;
import com.app.best.ui.inplay_details.response2.ApiResponse;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.ui.inplay_details.response3.DataResponse;
import com.app.best.ui.inplay_details.response3.IpResponse;
import com.app.best.ui.inplay_details.response3.StatusMessageResponse;
import com.app.best.ui.inplay_details.unmatched.BetApiResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class DetailPresenter implements InplayDetailsContract.View2 {

    /**
     * Receiver of every result and UI signal in this class, assigned only through setPresenter.
     */
    public InplayDetailsContract.Presenter view;
    private ApiService apiService;
    private ApiServiceTwo apiServiceTwo;
    private ApiServiceOdds apiServiceOdds;
    /**
     * A second ApiService instance, used only for the detail-list request in showText; apiService
     * serves the balance and bet-list requests.
     */
    private ApiService detailsApiService;
    /**
     * Replaced on every odds tick with view.getSelectedMarkets(); its initial empty list is never
     * sent.
     */
    List<String> selectedIds = new ArrayList<>();
    /**
     * Carries only the detail-list retry queued by scheduleRetry; showLoading clears it.
     */
    Handler handler = new Handler();
    /**
     * Carries only the odds polling ticks queued by showToast; showLoading clears it.
     */
    Handler delayHandler = new Handler();
    /**
     * Used by showTitledMessage for the stream link; ipApiService below is used only by
     * hideLoading.
     */
    ApiServiceTV tvApiService;
    ApiServiceIP ipApiService;

    // Polls the detail list again while the screen is live and auto refresh is on.
    private void scheduleRetry(final String token, final String eventId) {
        // Each guard ends the detail loop: a null or non-live view, or push turned off, means no
        // further request is queued.
        if (view == null) return;
        if (!view.isLive()) return;
        if (!AppConfig.pushEnabled) return;
        // onStop2 is called only when the loop is about to continue, just before the next request
        // is queued.
        view.onStop2();

        // After AppConfig.refreshIntervalMs showText runs again, and its callbacks call back here,
        // so the cycle repeats until a guard fails or showLoading clears handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showText(token, eventId);
            }
        }, AppConfig.refreshIntervalMs);
    }

    /**
     * All six services are stored as passed in; two separate ApiService arguments let the detail
     * list use its own client.
     */
    public DetailPresenter(ApiService apiService, ApiServiceTwo apiServiceTwo, ApiServiceOdds apiServiceOdds, ApiService detailsApiService, ApiServiceTV apiServiceTV,ApiServiceIP apiServiceIP) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
        this.apiServiceOdds = apiServiceOdds;
        this.detailsApiService = detailsApiService;
        this.tvApiService = apiServiceTV;
        this.ipApiService = apiServiceIP;
    }

    @Override
    public void showLoading() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void hideLoading() {
        // Fetches the device IP in json format and passes it to view.loadOdds; an empty body or a
        // failure leaves the view unchanged.
        Call<IpResponse> call = ipApiService.getIp("json");
        call.enqueue(new Callback<IpResponse>() {
            @Override
            public void onResponse(Call<IpResponse> call, retrofit2.Response<IpResponse> response) {
                if (response.body() != null) {
                    view.loadOdds(response.body().getIp());
                }
            }

            @Override
            public void onFailure(Call<IpResponse> call, Throwable t) {
                // The exception is thrown and caught at once, so the only effect is a printed
                // stack trace; every onFailure below closes the same way.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setPresenter(InplayDetailsContract.Presenter view2) {
        // Stores the callback receiver; no request method checks for it up front, so call this
        // first.
        this.view = view2;
    }

    @Override
    public void showMessage(final String token) {
        // Shared header format: a token "abc" becomes "Bearer abc".
        String authToken = "Bearer " + token;
        // A new id per request; the same value is both placed in the body as tnp and signed to
        // produce the hmac argument, pairing each body with its own signature.
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        JsonObject postParameters = new JsonObject();
        postParameters.addProperty("tnp", tnp);

        // Balance request whose body carries only tnp.
        Call<ResponseEnvelope> call = apiService.getBalanceComm(authToken, hmac, postParameters);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, retrofit2.Response<ResponseEnvelope> response) {

                ResponseEnvelope balanceResponse = response.body();
                // Only a body with status 1 and non-null data reaches onSportSelected; every other
                // outcome, including failure, is silent.
                if (balanceResponse != null && balanceResponse.getStatus() == 1 && balanceResponse.getData() != null) {


                    view.onSportSelected(balanceResponse.getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();
                }
            }
        });


    }

    @Override
    public void showResponse(final String token, JsonArray gson, final String toast) {
        // onDestroy2 before the request is paired with refresh on both completion paths; this
        // cashout request carries no tnp or hmac.
        view.onDestroy2();
        String authToken = "Bearer " + token;
        JsonObject postParameters = new JsonObject();
        // The caller's array is sent wrapped as {"data": [...]}.
        postParameters.add("data", gson);



        Call<com.app.best.ui.inplay_details.cashout.CashoutResponse> call = apiServiceTwo.cashoutAPI(authToken, postParameters);
        call.enqueue(new Callback<com.app.best.ui.inplay_details.cashout.CashoutResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.inplay_details.cashout.CashoutResponse> call, retrofit2.Response<com.app.best.ui.inplay_details.cashout.CashoutResponse> response) {
                view.refresh();
                com.app.best.ui.inplay_details.cashout.CashoutResponse balanceResponse = response.body();

                // Outcome mapping: status 1 with data passes data and toast to onOutcomeSelected;
                // status 1 without data, or any non-1 status whose code is not
                // AppConfig.defaultTimeout, shows "Book not available!"; a code equal to it ends
                // the session; a null body shows the cashout message.
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1) {
                        if (balanceResponse.getData() != null) {
                            view.onOutcomeSelected(balanceResponse.getData(), toast);
                        } else {
                            view.loadMarket("Book not available!");
                        }
                    } else if (balanceResponse.getCode() != null && balanceResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    } else {
                        view.loadMarket("Book not available!");
                    }
                } else {
                    view.loadMarket("Cashout not applicable for now!");
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.inplay_details.cashout.CashoutResponse> call, Throwable t) {
                view.refresh();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showResult(final String token, JsonObject formFields) {
        // Profit/loss request; tnp is added to the caller's formFields in place, so the object
        // passed in is changed. showNotification calls this after a placed bet with only event_id
        // set.
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);


        Call<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse> call = apiServiceTwo.profitLossMobm(authToken, hmac, formFields);
        call.enqueue(new Callback<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse> call, retrofit2.Response<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse> response) {

                com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse balanceResponse = response.body();
                // Status 1 with data goes to onTabSelected and a code equal to
                // AppConfig.defaultTimeout ends the session; every other outcome leaves the view
                // unchanged.
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1) {
                        if (balanceResponse.getData() != null) {
                            view.onTabSelected(balanceResponse.getData());
                        }
                    } else if (balanceResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse> call, Throwable t) {

                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showResultWithTag(final String token, JsonObject formFields, final String type) {
        // Deletes unmatched bets described by formFields, adding tnp to that object in place;
        // onDestroy2 here pairs with refresh in both callbacks.
        view.onDestroy2();

        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);

        Call<BetApiResponse> call = apiServiceTwo.deleteUnMatchedData(authToken, hmac, formFields);
        call.enqueue(new Callback<BetApiResponse>() {
            @Override
            public void onResponse(Call<BetApiResponse> call, retrofit2.Response<BetApiResponse> response) {
                view.refresh();

                BetApiResponse balanceResponse = response.body();
                // Status 1 shows the success message, an error carrying HTTP status 503 ends the
                // session, and any other error with a message shows that message; a null body only
                // refreshes.
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1) {
                        view.loadMarket(balanceResponse.getSuccess().getMessage());
                        // A successful delete is followed by showMessage, a second request that
                        // sends fresh balance data to onSportSelected.
                        if (view != null)
                            showMessage(token);
                    } else if (balanceResponse.getError() != null &&

                            balanceResponse.getError().getHttpStatus() != null && balanceResponse.getError().getHttpStatus() == 503) {
                        view.onSessionExpired();
                    } else if (balanceResponse.getError() != null &&
                            balanceResponse.getError().getMessage() != null) {
                        view.loadMarket(balanceResponse.getError().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BetApiResponse> call, Throwable t) {
                view.refresh();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();

                }
            }
        });
    }

    @Override
    public void showText(final String token, final String eventId) {

        // The first run after AppConfig.notificationsEnabled is set clears the flag and calls
        // onDestroy2 once, so later polls skip it; any exception here, such as from a null view,
        // is printed and the request still goes out.
        try {
            if (AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = false;
                view.onDestroy2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        // eventId and tnp travel as separate arguments rather than in a JSON body.
        Call<DetailResponse> call = detailsApiService.getDetailListData(authToken, hmac, eventId, tnp);
        call.enqueue(new Callback<DetailResponse>() {
            @Override
            public void onResponse(Call<DetailResponse> call, retrofit2.Response<DetailResponse> response) {
                view.refresh();

                DetailResponse detailResponse = response.body();

                // Status 1 passes updatedOn to loadScore, then either the data or null with the
                // server's msg; a code equal to AppConfig.defaultTimeout ends the session.
                if (detailResponse != null) {
                    if (detailResponse.getStatus() == 1) {
                        view.loadScore(detailResponse.getUpdatedOn());
                        if (detailResponse.getData() != null) {
                            view.onMarketSelected(detailResponse.getData(), "");
                        } else {
                            view.onMarketSelected((InPlayMarketData) null, detailResponse.getMsg());
                        }
                    } else if (detailResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }
                // The next poll is queued after every response, whatever its status or body;
                // scheduleRetry's guards decide whether it runs.
                scheduleRetry(token, eventId);
            }

            @Override
            public void onFailure(Call<DetailResponse> call, Throwable t) {
                view.refresh();
                // A failed request clears the market display by sending null data and a null
                // message.
                view.onMarketSelected((InPlayMarketData) null, null);
                try {
                    // retry only if the call was not canceled
                    if (call != null && !call.isCanceled()) {
                        scheduleRetry(token, eventId);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();

                }

            }
        });


    }

    @Override
    public void showTitledMessage(final String token, String ipv4, String channel) {
        // Stream-link request with channel, ipv4 and tnp in the body.
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        JsonObject postParameters = new JsonObject();
        postParameters.addProperty("channel", channel);
        postParameters.addProperty("ipv4", ipv4);
        postParameters.addProperty("tnp", tnp);

        Call<DataResponse> call = tvApiService.getTVLink(authToken, hmac, postParameters);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, retrofit2.Response<DataResponse> response) {

                DataResponse balanceResponse = response.body();
                // Any body without status 1, including a null body, sends null to onEventSelected,
                // while a network failure sends nothing at all.
                if (balanceResponse != null && balanceResponse.getStatus() == 1) {


                    view.onEventSelected(balanceResponse.getData());
                } else {
                    view.onEventSelected(null);
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();
                }
            }
        });

    }

    @Override
    public void showFlag(final String token, String gameIds, final boolean isFav) {
        // When isFav is true the onDestroy2/refresh pair is skipped on every path; isFav is also
        // passed through to onFavouriteToggled.
        if (!isFav)
            view.onDestroy2();
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);


        // gameIds and tnp travel as separate arguments; only a status-1 body reaches the view.
        Call<BetsResponse> call = apiService.balanceAndBetListBinary(authToken, hmac, gameIds, tnp);
        call.enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(Call<BetsResponse> call, retrofit2.Response<BetsResponse> response) {
                if (!isFav)
                    view.refresh();
                BetsResponse balanceResponse = response.body();
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1) {
                        view.onFavouriteToggled(balanceResponse.getData(), isFav);
                    }
                }
            }

            @Override
            public void onFailure(Call<BetsResponse> call, Throwable t) {
                if (!isFav)
                    view.refresh();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();

                }
            }
        });
    }

    @Override
    public void showList(final String token, List<String> ids) {
        // Odds request carrying only the Bearer header, with no tnp or hmac.
        String authToken = "Bearer " + token;
        Log.i("Details Activity", "getDetailsOddsData: ");
        Call<ApiResponse> call = apiServiceOdds.getDetailsOdds(authToken, ids);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                // The next tick is queued before the body is examined, so every response keeps the
                // odds loop going, subject to showToast's guard.
                showToast(token);
                ApiResponse liveOddsResponse = response.body();
                if (liveOddsResponse != null) {
                    if (liveOddsResponse.getStatus() == 1) {
                        if (liveOddsResponse.getData() != null) {
                            // Status 1 without data sends null instead.
                            view.onItemClicked(liveOddsResponse.getData().getItems());
                        } else {
                            view.onItemClicked((OddsCollection) null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    // keep polling only if the call was not canceled
                    if (call != null && !call.isCanceled()) {
                        showToast(token);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();

                }
            }
        });


    }

    @Override
    public void showToast(final String token) {
        // One polling tick: the guard is checked when the tick is queued, and after
        // AppConfig.clickDelayMs the current selection is read. Example: with markets ["1.2"]
        // selected, tick, showList(["1.2"]), response, showToast, tick again; with nothing
        // selected, tick leads straight to another tick.
        if (view != null && view.isLive() && AppConfig.pushEnabled) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view's list replaces selectedIds; an empty list takes the else branch
                    // and sends no request.
                    selectedIds = view.getSelectedMarkets();
                    if (!selectedIds.isEmpty()) {
                        showList(token, selectedIds);
                        //call API without delay
                    } else {
                        showToast(token);
                        //call at fixed interval
                    }
                }
            }, AppConfig.clickDelayMs);

        } else {
            // Reached when view is null, not live or push is off; no tick is queued, so the odds
            // loop ends.
            Log.i("Details Activity", "API Calls Stopped");
        }

    }

    @Override
    public void showDataDialog(final String token, JsonObject formFields) {

        // Adds or removes a favourite market; tnp is added to formFields in place, and onDestroy2
        // pairs with refresh in both callbacks.
        view.onDestroy2();
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);

        Call<StatusMessageResponse> call = apiServiceTwo.addRemoveMarektFavorite(authToken, hmac, formFields);

        call.enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, retrofit2.Response<StatusMessageResponse> response) {
                view.refresh();
                StatusMessageResponse balanceResponse = response.body();
                // Status 1 sends the message to loadStats and any other status sends it to
                // loadMarket; a null body or failure only refreshes.
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1) {
                        view.loadStats(balanceResponse.getMessage());
                    } else {
                        view.loadMarket(balanceResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                view.refresh();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();

                }
            }
        });
    }

    @Override
    public void showDataDialogWithTag(final String token, JsonObject formFields, final String toast) {
        // Book request; tnp is added to formFields in place and the toast argument is carried
        // through to onOddsUpdated.
        view.onDestroy2();
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);


        Call<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> call = apiServiceTwo.bookAPIALL(authToken, hmac, formFields);

        call.enqueue(new Callback<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> call, retrofit2.Response<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> response) {
                view.refresh();
                com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse balanceResponse = response.body();
                // Status 1 without data shows "No Data Found!", and a code equal to
                // AppConfig.defaultTimeout ends the session; other statuses are silent.
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1) {
                        if (balanceResponse.getData() != null) {
                            // The bet list inside data goes to the view along with the caller's
                            // toast.
                            view.onOddsUpdated(balanceResponse.getData().getBetList(), toast);
                        } else {
                            view.loadMarket("No Data Found!");
                        }
                    } else if (balanceResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> call, Throwable t) {
                view.refresh();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {
                    i.printStackTrace();

                }
            }
        });


    }

    @Override
    public void showMessageWithData(final String token, String match, JsonObject formFields) {

        // Places a bet; startTimer here is matched by stopTimer on both completion paths, and tnp
        // is added to formFields in place.
        view.startTimer();
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);


        Call<BalanceResponse> call = apiServiceTwo.placeBet(authToken, hmac, formFields);
        call.enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, retrofit2.Response<BalanceResponse> response) {
                view.stopTimer();
                BalanceResponse balanceResponse = response.body();
                if (balanceResponse != null) {

                    // Status 1 with data reports message and new balance through onBetPlaced, then
                    // calls onPause2 followed by onResume2. Otherwise a code equal to
                    // AppConfig.defaultTimeout ends the session, a body that still has data
                    // reports message and balance through onBetCancelled, and a body without data
                    // only shows the message.
                    if (balanceResponse.getStatus() == 1 && balanceResponse.getData() != null) {
                        view.onBetPlaced(balanceResponse.getMessage(), balanceResponse.getData().getBalance());
                        view.onPause2();
                        view.onResume2();
                    } else if (balanceResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    } else if (balanceResponse.getData() != null)
                        view.onBetCancelled(balanceResponse.getMessage(), balanceResponse.getData().getBalance());
                    else
                        view.loadStream(balanceResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.stopTimer();
                // A failed placement is shown with a fixed warning and never resent by this class.
                view.loadStream("Network error. Please check your bets before placing again.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {

                    i.printStackTrace();

                }
            }
        });

    }

    @Override
    public void showNotification(final String token, String match, JsonObject formFields) {

        // Same placement request and outcome mapping as showMessageWithData; the two differ only
        // on success, where onResume2 is replaced by a showResult request for the current game.
        view.startTimer();
        String authToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        formFields.addProperty("tnp", tnp);


        Call<BalanceResponse> call = apiServiceTwo.placeBet(authToken, hmac, formFields);
        call.enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, final retrofit2.Response<BalanceResponse> response) {
                view.stopTimer();
                BalanceResponse balanceResponse = response.body();
                if (balanceResponse != null) {
                    if (balanceResponse.getStatus() == 1 && balanceResponse.getData() != null) {
                        view.onBetPlaced(balanceResponse.getMessage(), balanceResponse.getData().getBalance());
                        view.onPause2();
                        // The follow-up profit/loss request uses view.getGameId() as event_id and
                        // sends its result to onTabSelected; any exception while building it is
                        // printed and does not affect the bet result already shown.
                        try {
                            JsonObject postParameters = new JsonObject();
                            postParameters.addProperty("event_id", view.getGameId());
                            showResult(token, postParameters);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (balanceResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    } else if (balanceResponse.getData() != null)
                        view.onBetCancelled(balanceResponse.getMessage(), balanceResponse.getData().getBalance());
                    else
                        view.loadStream(balanceResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.stopTimer();
                view.loadStream("Network error. Please check your bets before placing again.");

                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException i) {


                    i.printStackTrace();

                }
            }
        });

    }
}

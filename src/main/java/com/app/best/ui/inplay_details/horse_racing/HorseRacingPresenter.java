/*
 * Drives a horse racing detail screen by sending Retrofit requests and passing each result to the
 * view attached through attachView, which must happen before any request because every callback
 * calls the view. Signed calls send a "Bearer" header, a unique id from BookUtils and an
 * HMAC-SHA256 signature of that id, with the id also sent as "tnp". Two loops repeat on their own:
 * getEventDetails reschedules itself through retryDetailList on retryHandler, and getOdds
 * reschedules through getAllOdds on oddsHandler. Both loops continue only while view.isLive() and
 * AppConfig.pushEnabled are true, and cancelRequests drops their pending steps.
 */
package com.app.best.ui.inplay_details.horse_racing;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse;
import com.app.best.ui.inplay_details.response2.ApiResponse;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.detail.model.DetailResponse;
import com.app.best.ui.inplay_details.response3.DataResponse;
import com.app.best.ui.inplay_details.response3.IpResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HorseRacingPresenter implements HorseRacingContract.View2 {

    /**
     * apiService serves the balance and bet-list calls, while detailService serves only the horse
     * racing detail list, although both have the same type.
     */
    private ApiService apiService;
    private ApiServiceTwo apiServiceTwo;
    private ApiServiceOdds apiServiceOdds;
    private ApiService detailService;

    ApiServiceTV tvService;
    ApiServiceIP ipService;

    HorseRacingContract.Presenter view;

    /**
     * Holds the latest snapshot from view.getSelectedMarkets(), taken each time a scheduled odds
     * step runs, and is the list passed to getOdds.
     */
    List<String> marketIds = new ArrayList<>();

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * presenter must be created on a thread that has one, and the delayed runnables run on that
     * thread.
     */
    Handler retryHandler = new Handler();
    Handler oddsHandler = new Handler();

    public HorseRacingPresenter(ApiService apiService,  ApiServiceTwo apiServiceTwo,ApiServiceOdds apiServiceOdds, ApiService detailService, ApiServiceTV tvService, ApiServiceIP ipService){

        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
        this.apiServiceOdds = apiServiceOdds;
        this.detailService = detailService;

        this.tvService = tvService;
        this.ipService = ipService;
    }


    // Schedules the next detail list request while the view is live
    private void retryDetailList(String token, String str1, String str2) {
        // Calls view.onPause3() before scheduling, so every round of the detail loop signals the
        // view first; when the view is not live or push is off, nothing is scheduled and the loop
        // ends.
        if (view != null && view.isLive() && AppConfig.pushEnabled) {
            view.onPause3();
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getEventDetails(token, str1, str2);
                }
            }, AppConfig.refreshIntervalMs);
        }
    }


    @Override
    public void cancelRequests() {


        // Passing null removes every pending runnable, so each loop stops at its next scheduled
        // step; requests already in flight still finish, and their callbacks schedule again if the
        // view is still live.
        if (retryHandler != null)
            retryHandler.removeCallbacksAndMessages(null);

        if (oddsHandler != null)
            oddsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(HorseRacingContract.Presenter presenter) {
        this.view = presenter;
    }

    @Override
    public void getHomeData(String token) {

        // Each call signs a fresh id, so two requests never reuse the same tnp and signature pair.
        String authn = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(tnp);
        JsonObject params = new JsonObject();
        params.addProperty("tnp", tnp);

        apiService.getBalanceComm(authn, sign, params).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {

                ResponseEnvelope result = response.body();
                // The view is updated only when the body exists, status is 1 and data is non-null;
                // in every other case, including a failed request, the screen keeps its old state.
                if (result != null) {
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            view.handleSportSelected(result.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // Network failures here are only logged, and the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void getMarketDetails(String token, JsonObject str) {

        String authn = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(tnp);
        // The caller's JsonObject is modified in place, and addProperty replaces any "tnp" it
        // already holds.
        str.addProperty("tnp", tnp);

        apiServiceTwo.profitLossMobm(authn, sign, str).enqueue(new Callback<OddsResponse>() {
            @Override
            public void onResponse(Call<OddsResponse> call, Response<OddsResponse> response) {

                OddsResponse result = response.body();

                if(result != null) {
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            view.handleCricketEvent(result.getData());
                        }
                    } else if (result.getCode() == AppConfig.defaultTimeout) {
                        view.onBackPressed2();
                    }
                }
            }

            @Override
            public void onFailure(Call<OddsResponse> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void submitBet(String token, String str1, JsonObject str2) {
        // startPolling is matched by stopPolling in both onResponse and onFailure, but not when
        // the body is null before that call, since stopPolling runs first in onResponse.
        view.startPolling();

        String authn = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(tnp);
        str2.addProperty("tnp", tnp);

        apiServiceTwo.placeBet(authn, sign, str2).enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {

                view.stopPolling();

                BalanceResponse result = response.body();

                if(result != null) {
                    // Order of checks: status 1 with data counts as success; otherwise the timeout
                    // code takes precedence; otherwise any data counts as a cancelled bet with a
                    // balance; only a bare message counts as an error.
                    if (result.getStatus() == 1 && result.getData() != null) {
                        view.placeBet(result.getMessage(), result.getData().getBalance());
                        view.onResume3();
                        try {
                            JsonObject params = new JsonObject();
                            // After a successful bet, market details are fetched again for the
                            // selected event and market, so the profit and loss figures show the
                            // new bet.
                            params.addProperty("event_id", view.getSelectedEventId());
                            params.addProperty("marketId", view.getEventId());

                            getMarketDetails(token, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result.getCode() == AppConfig.defaultTimeout) {
                        view.onBackPressed2();
                    } else if (result.getData() != null) {
                        view.cancelBet(result.getMessage(), result.getData().getBalance());
                    } else {
                        view.onBetError(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.stopPolling();
                view.onBetError("An error occured when communicating with the server.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getMatchedUnmatchedBets(String token, String str1, String str2) {

        // onDestroy3 is called before the request, and refresh is called in both callbacks, so the
        // view is always released from that state once the request ends.
        view.onDestroy3();

        String authn = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(tnp);

        // Unlike the JSON endpoints, this call sends tnp as its own argument instead of inside a
        // body.
        apiService.balanceAndBetListHR(authn, sign, str1, str2, tnp).enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(Call<BetsResponse> call, Response<BetsResponse> response) {

                view.refresh();

                BetsResponse result = response.body();

                if (result != null) {
                    if (result.getStatus() == 1) {
                        // Any status 1 reply is passed on, even when its data is null.
                        view.handleEventSelected(result.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<BetsResponse> call, Throwable t) {
                view.refresh();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void getOdds(String token, List<String> str2) {

        // The odds endpoint gets only the bearer header, without the tnp id or signature.
        String authn = "Bearer " + token;

        apiServiceOdds.getDetailsOdds(authn, str2).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // The next poll is scheduled before the body is read, so the loop continues even
                // when the body is null or the status is not 1.
                getAllOdds(token);

                ApiResponse result = response.body();

                if (result != null) {

                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            view.handleStreamData(result.getData().getItems());
                        } else {
                            // The cast picks the OddsCollection overload of handleStreamData, so a
                            // status 1 reply with no data clears the odds.
                            view.handleStreamData((OddsCollection) null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    // A failed call reschedules polling unless Call.cancel() was used on it, so a
                    // cancelled request ends the loop.
                    if (call != null && !call.isCanceled())
                        getAllOdds(token);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchSyncToken() {

        // Needs no token or signature; the returned ip is given to the view through setSyncToken,
        // and getRaceStatus later sends that value as "ipv4".
        ipService.getIp("json").enqueue(new Callback<IpResponse>() {
            @Override
            public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
                IpResponse result = response.body();
                if (result != null) {

                    view.setSyncToken(result.getIp());
                }
            }

            @Override
            public void onFailure(Call<IpResponse> call, Throwable t) {

                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Schedules the next odds request for the selected markets while the view is live
    @Override
    public void getAllOdds(String token) {
        if (view != null && view.isLive() && AppConfig.pushEnabled) {
            oddsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The markets are read when the step runs, not when it is scheduled, so
                    // changes the user makes during the delay are picked up.
                    marketIds = view.getSelectedMarkets();
                    // With no market selected, no request is sent and another step is scheduled
                    // after AppConfig.clickDelayMs, so polling waits until markets are chosen.
                    if (!marketIds.isEmpty()) {
                        getOdds(token, marketIds);
                    } else {
                        getAllOdds(token);
                    }
                }
            }, AppConfig.clickDelayMs);
        }
    }


    @Override
    public void getEventDetails(String token, String str1, String str2) {
        try{
            // notificationsEnabled is a one-time flag: the first detail request after it is set
            // clears it and calls view.onDestroy3, and later calls skip this block.
            if(AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = false;
                view.onDestroy3();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        String authn = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(tnp);

        detailService.getDetailListDataHorseR(authn, sign, str1, str2, tnp).enqueue(new Callback<DetailResponse>() {
            @Override
            public void onResponse(Call<DetailResponse> call, Response<DetailResponse> response) {

                view.refresh();

                DetailResponse result = response.body();

                if (result != null) {

                    if (result.getStatus() == 1) {

                        // The server's updatedOn is recorded only for status 1 replies, before the
                        // data is handled.
                        view.onLastUpdateId(result.getUpdatedOn());

                        if (result.getData() != null) {
                            // With data, the message passed is empty; without data, the server's
                            // msg is shown instead, so the view gets either data or an
                            // explanation.
                            view.handleOddsUpdate(result.getData(), "");
                        } else {
                            view.handleOddsUpdate(null, result.getMsg());
                        }

                    } else if (result.getCode() == AppConfig.defaultTimeout) {
                        view.onBackPressed2();
                    }
                }
                // Reached for every response, including a null body or an error status, so the
                // detail loop keeps running after server errors and stops only when the view is no
                // longer live.
                retryDetailList(token, str1, str2);
            }

            @Override
            public void onFailure(Call<DetailResponse> call, Throwable t) {
                view.refresh();
                // A network failure clears the details with a null message.
                view.handleOddsUpdate(null, null);
                try {
                    // As with odds, a call cancelled through Call.cancel() does not reschedule,
                    // which ends the detail loop.
                    if (call != null && !call.isCanceled()){
                        retryDetailList(token, str1, str2);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void getRaceStatus(String token, String str1, String str2){

        String authn = "Bearer " + token;

        String tnp = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(tnp);
        JsonObject params = new JsonObject();


        // str2 is sent as the "channel" and str1 as the "ipv4" value.
        params.addProperty("channel", str2);
        params.addProperty("ipv4", str1);
        params.addProperty("tnp", tnp);

        tvService.getTVLink(authn, sign, params).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                DataResponse result = response.body();

                // A missing body or a non-1 status gives setTvChannel(null), so the view clears
                // any old channel; a network failure leaves the view unchanged.
                if (result != null && result.getStatus() == 1) {

                    view.setTvChannel(result.getData());
                } else {
                    view.setTvChannel(null);
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}

/*
 * Drives the election market screen by issuing Retrofit requests and pushing each result into the
 * attached ElectionView. attachView must run before any load method, because the callbacks use the
 * view directly. Most requests are signed the same way: a fresh unique id is HMAC-SHA256 signed
 * and passed as a call argument, while the raw id travels alongside it, usually as the body field
 * "tnp". Two Handler loops keep data live. loadElectionDetails with shouldReload re-posts itself
 * through scheduleElectionRetry, and scheduleDetailsRefresh and loadElectionOdds call each other.
 * Both loops stop once the view stops refreshing or push is disabled, and cancelPendingCallbacks
 * clears whatever is already posted.
 */
package com.app.best.ui.inplay_details.election;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse;
import com.app.best.ui.inplay_details.election.event.MarketData;
import com.app.best.ui.inplay_details.election.event.FancyResponse;
import com.app.best.ui.inplay_details.election.odds.OddsData;
import com.app.best.ui.inplay_details.election.odds.MarketResponse;
import com.app.best.ui.inplay_details.response3.DataResponse;
import com.app.best.ui.inplay_details.response3.IpResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectionPresenter implements ElectionPanel.BetCallback {

    /**
     * Null until attachView; only the two scheduling methods check it before use.
     */
    private ElectionPanel.ElectionView view;
    private ApiService electionService;
    private ApiService balanceService;
    private ApiServiceOdds oddsService;
    ApiServiceTwo betService;
    ApiServiceTV tvService;
    ApiServiceIP ipService;
    /**
     * Replaced by the view's session names on each odds-poll tick, then handed to
     * loadElectionOdds.
     */
    List<String> marketIds = new ArrayList<>();
    /**
     * Posts the election-details retries. A no-argument Handler binds to the constructing thread's
     * Looper, so the presenter must be created on a thread that has one.
     */
    Handler delayHandler = new Handler();
    /**
     * Posts the odds-poll ticks; it is kept separate so the two loops can run at different
     * intervals.
     */
    Handler refreshHandler = new Handler();

    /**
     * Two ApiService instances are held apart: electionService serves the details and
     * balance-with-bets calls, balanceService only the commission balance.
     */
    public ElectionPresenter(ApiService electionService, ApiService balanceService, ApiServiceOdds oddsService, ApiServiceTwo betService, ApiServiceTV tvService, ApiServiceIP ipService) {
        this.electionService = electionService;
        this.balanceService = balanceService;
        this.oddsService = oddsService;
        this.betService = betService;
        this.tvService = tvService;
        this.ipService = ipService;
    }

    // Reloads the election details after a delay while the view is still active.
    private void scheduleElectionRetry(String token, String marketId) {
        // If any guard fails nothing is posted, which is how the retry chain ends.
        if (view == null || !view.isRefreshing() || !AppConfig.pushEnabled) {
            return;
        }
        view.requestGc();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // shouldReload is true, so the reloaded call schedules the next retry itself; the
                // loop repeats every refreshIntervalMs while the guards hold.
                loadElectionDetails(token, marketId, false, true);
            }
        }, AppConfig.refreshIntervalMs);
    }

    @Override
    public void cancelPendingCallbacks() {
        if (delayHandler != null) {
            // A null token removes every posted runnable and message, ending both loops. A request
            // already in flight can still schedule again from its callback if the view is still
            // refreshing.
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(ElectionPanel.ElectionView view) {
        this.view = view;
    }

    // Polls the odds for the view's markets; waits another round when there are none yet.
    @Override
    public void scheduleDetailsRefresh(final String token) {
        if (view == null || !view.isRefreshing() || !AppConfig.pushEnabled) {
            return;
        }
        // The guards are checked when posting, not inside run, so a tick already posted still
        // fires after the view stops refreshing.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ids are read fresh on every tick, so markets the view adds later are included in
                // the next poll.
                marketIds = view.getSessionNames();
                if (!marketIds.isEmpty()) {
                    loadElectionOdds(token, marketIds);
                } else {
                    scheduleDetailsRefresh(token);
                }
            }
        }, AppConfig.clickDelayMs);
    }

    @Override
    public void loadProfitLoss(final String token, JsonObject formFields) {
        String authHeader = "Bearer " + token;
        // The signature and the raw id must come from the same generateUniqueId call, since the id
        // is sent in the body and its signature as a separate argument.
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        // This mutates the caller's JsonObject; reusing it for another request overwrites "tnp"
        // with the newer id.
        formFields.addProperty("tnp", tpin);
        betService.profitLossMobm(authHeader, hashedTpin, formFields).enqueue(new Callback<OddsResponse>() {
            @Override
            public void onResponse(Call<OddsResponse> call, Response<OddsResponse> response) {
                OddsResponse apiResponse = response.body();
                if (apiResponse != null) {
                    // Status 1 is success. Any other status is acted on only when its code equals
                    // AppConfig.defaultTimeout, which expires the session; other errors are
                    // dropped.
                    if (apiResponse.getStatus() == 1) {
                        if (apiResponse.getData() != null) {
                            view.showBookmakerMarkets(apiResponse.getData());
                        }
                    } else {
                        if (apiResponse.getCode() == AppConfig.defaultTimeout) {
                            view.onSessionExpired();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OddsResponse> call, Throwable t) {
                try {
                    // A network failure is only logged: the exception is created and caught at
                    // once just to print a trace, and the view is not told.
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBookedBets(final String token, JsonObject formFields, final String marketId) {
        // Both callbacks hide this dialog, so any new exit path must also call hideLoadingDialog.
        view.showLoadingDialog();
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        formFields.addProperty("tnp", tpin);
        betService.bookAPIALL(authHeader, hashedTpin, formFields).enqueue(new Callback<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> call, Response<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> response) {
                view.hideLoadingDialog();
                com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse apiResponse = response.body();
                if (apiResponse != null) {
                    if (apiResponse.getStatus() == 1) {
                        if (apiResponse.getData() != null) {
                            // marketId is passed through unchanged, so the view receives the bet
                            // list together with the market that asked for it.
                            view.showFancyBets(apiResponse.getData().getBetList(), marketId);
                        } else {
                            // Only a success status with no data shows this toast; other statuses
                            // fall through to the timeout check.
                            view.showToastMessage("No Data Found!");
                        }
                    } else {
                        if (apiResponse.getCode() == AppConfig.defaultTimeout) {
                            view.onSessionExpired();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse> call, Throwable t) {
                view.hideLoadingDialog();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void placeBet(final String token, final String marketId, JsonObject formFields) {
        // The accept dialog stays up until either callback hides it.
        view.showAcceptDialog();
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        formFields.addProperty("tnp", tpin);
        betService.placeBet(authHeader, hashedTpin, formFields).enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                view.hideAcceptDialog();
                BalanceResponse responseEnvelope = response.body();
                if (responseEnvelope != null) {
                    if (responseEnvelope.getStatus() == 1 && responseEnvelope.getData() != null) {
                        // On success the new balance is shown, the bet list is refreshed and a
                        // sound plays, in that order.
                        view.showBalanceSuccess(responseEnvelope.getMessage(), responseEnvelope.getData().getBalance());
                        view.refreshBets();
                        view.playRingtone();
                    } else {
                        // Rejections are checked in order: session timeout first, then a rejection
                        // that still carries a balance, then a message-only rejection.
                        if (responseEnvelope.getCode() == AppConfig.defaultTimeout) {
                            view.onSessionExpired();
                        } else if(responseEnvelope.getData() != null) {
                            view.showBalanceCanceled(responseEnvelope.getMessage(), responseEnvelope.getData().getBalance());
                        } else {
                            view.showCanceledMessage(responseEnvelope.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.hideAcceptDialog();
                // After a network failure the outcome of the bet is unknown, so the user is
                // pointed to their open bets instead of being told it failed.
                view.showToastMessage("An error occured when communicating with the server. Please check your open bets.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadTvLink(String token, String myIp, String tvId) {
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        // This call builds its own body of channel, client IPv4 address and "tnp", rather than
        // taking fields from the caller.
        JsonObject formFields = new JsonObject();
        formFields.addProperty("channel", tvId);
        formFields.addProperty("ipv4", myIp);
        formFields.addProperty("tnp", tpin);
        tvService.getTVLink(authHeader, hashedTpin, formFields).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                DataResponse dataResponse = response.body();
                if (dataResponse != null && dataResponse.getStatus() == 1) {
                    view.setTvUrl(dataResponse.getData());
                } else {
                    // Any non-success status or missing body sets the URL to null; a network
                    // failure leaves the view's URL untouched.
                    view.setTvUrl(null);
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

    @Override
    public void loadBalanceAndBets(final String token, final String eventId, final boolean isPinned) {
        // A pinned load runs without the loading dialog. The same flag is checked in both
        // callbacks and forwarded to showMatchSummary.
        if(!isPinned) {
            view.showLoadingDialog();
        }
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        // Here eventId and the raw id are sent as call arguments, not as a JSON body.
        electionService.balanceAndBetListBinary(authHeader, hashedTpin, eventId, tpin).enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(Call<BetsResponse> call, Response<BetsResponse> response) {
                if(!isPinned) {
                    view.hideLoadingDialog();
                }
                BetsResponse elementResponse = response.body();
                if (elementResponse != null && elementResponse.getStatus() == 1) {
                    view.showMatchSummary(elementResponse.getData(), isPinned);
                }
            }

            @Override
            public void onFailure(Call<BetsResponse> call, Throwable t) {
                if(!isPinned) {
                    view.hideLoadingDialog();
                }
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadElectionDetails(final String token, final String marketId, boolean isReload, final boolean shouldReload) {
        try {
            // notificationsEnabled works as a one-shot flag: the first call that sees it true
            // clears it and shows the dialog, and later reloads run silently until something sets
            // it again.
            if (AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = false;
                view.showLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        electionService.getElectionDetailsList(authHeader, hashedTpin, marketId, tpin).enqueue(new Callback<FancyResponse>() {
            @Override
            public void onResponse(Call<FancyResponse> call, Response<FancyResponse> response) {
                // This is called even when no dialog was shown, for example on silent reloads.
                view.hideLoadingDialog();
                // The next retry is scheduled before the body is read, so polling continues after
                // error statuses and empty bodies too.
                if (shouldReload) {
                    scheduleElectionRetry(token, marketId);
                }
                FancyResponse elementResponse = response.body();
                if (elementResponse != null) {
                    if(elementResponse.getUpdatedOn() != null) {
                        view.onEventChanged(elementResponse.getUpdatedOn());
                    }
                    if (elementResponse.getStatus() == 1) {
                        if(elementResponse.getData() != null) {
                            // Success with data sends an empty message. Success without data sends
                            // null data plus the server's message, and the cast fixes the
                            // parameter type of the null argument.
                            view.showMarketData(elementResponse.getData(),  "");
                        } else {
                            view.showMarketData((MarketData) null, elementResponse.getMessage());
                        }
                    } else {
                        // A timeout code expires the session; otherwise a server message, if
                        // present, is shown as a toast.
                        if (elementResponse.getCode() == AppConfig.defaultTimeout) {
                            view.onSessionExpired();
                        } else if(elementResponse.getMessage() != null) {
                            view.showToastMessage(elementResponse.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FancyResponse> call, Throwable t) {
                view.hideLoadingDialog();
                try {
                    // A retry after failure is scheduled only when the call was not cancelled, so
                    // cancelling the call ends the details loop.
                    if ((call != null && !call.isCanceled())) {
                        if (shouldReload) {
                            scheduleElectionRetry(token, marketId);
                        }
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void loadElectionOdds(final String token, List<String> marketIds) {
        String authHeader = "Bearer " + token;
        // This request carries only the bearer header and the id list, without the signed id used
        // elsewhere.
        oddsService.getElectionDetailsOdds(authHeader, marketIds).enqueue(new Callback<MarketResponse>() {
            @Override
            public void onResponse(Call<MarketResponse> call, Response<MarketResponse> response) {
                // Scheduling before reading the body keeps the odds loop alive on any response.
                // With scheduleDetailsRefresh this repeats roughly every clickDelayMs plus the
                // request time.
                scheduleDetailsRefresh(token);
                MarketResponse elementResponse = response.body();
                if (elementResponse != null && elementResponse.getStatus() == 1) {
                    if(elementResponse.getData() != null) {
                        view.showOddsData(elementResponse.getData().getItems());
                    } else {
                        // Success without data passes null, with the cast fixing the parameter
                        // type.
                        view.showOddsData((OddsData) null);
                    }
                }
            }

            @Override
            public void onFailure(Call<MarketResponse> call, Throwable t) {
                try {
                    // As with the details loop, a cancelled call does not schedule another tick.
                    if ((call != null && !call.isCanceled())) {
                        scheduleDetailsRefresh(token);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadIpAddress() {
            // This request carries no token or signature; the returned address is handed to
            // setLastSyncToken.
            ipService.getIp("json").enqueue(new Callback<IpResponse>() {
            @Override
            public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
                IpResponse ipResponse = response.body();
                if (ipResponse != null) {
                    // A body with a null address is still forwarded; only a missing body is
                    // skipped.
                    view.setLastSyncToken(ipResponse.getIp());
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

    @Override
    public void loadBalance(final String token) {
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        // The body holds nothing but the raw id under "tnp".
        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp", tpin);
        balanceService.getBalanceComm(authHeader, hashedTpin, formFields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseEnvelope = response.body();
                if (responseEnvelope != null && responseEnvelope.getStatus() == 1) {
                    // Status 1 with null data leaves the view unchanged, as does any other status.
                    if(responseEnvelope.getData() != null) {
                        view.showHomeData(responseEnvelope.getData());
                    }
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

    @Override
    public void placeBetAndRefresh(final String token, String marketId, JsonObject formFields) {
        // Follows the same flow as placeBet, but on success it reloads profit and loss for the
        // view's event instead of playing the sound.
        view.showAcceptDialog();
        String authHeader = "Bearer " + token;
        String tpin = BookUtils.generateUniqueId();
        String hashedTpin = BookUtils.signWithHmacSha256(tpin);
        formFields.addProperty("tnp", tpin);
        betService.placeBet(authHeader, hashedTpin, formFields).enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                view.hideAcceptDialog();
                BalanceResponse responseEnvelope = response.body();
                if (responseEnvelope != null) {
                    if (responseEnvelope.getStatus() == 1 && responseEnvelope.getData() != null) {
                        view.showBalanceSuccess(responseEnvelope.getMessage(), responseEnvelope.getData().getBalance());
                        view.refreshBets();
                        // A fresh body holding only event_id is built, so loadProfitLoss adds its
                        // own "tnp" and signs a second, separate request.
                        JsonObject formFields1 = new JsonObject();
                        formFields1.addProperty("event_id", view.getEventId());
                        loadProfitLoss(token, formFields1);
                    } else {
                        // Rejections are handled exactly as in placeBet: session timeout, then
                        // balance with rejection, then message only.
                        if (responseEnvelope.getCode() == AppConfig.defaultTimeout) {
                            view.onSessionExpired();
                        } else if(responseEnvelope.getData() != null) {
                            view.showBalanceCanceled(responseEnvelope.getMessage(), responseEnvelope.getData().getBalance());
                        } else {
                            view.showCanceledMessage(responseEnvelope.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.hideAcceptDialog();
                // As in placeBet, the bet may or may not have gone through, so the user is sent to
                // their open bets.
                view.showToastMessage("An error occured when communicating with the server. Please check your open bets.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

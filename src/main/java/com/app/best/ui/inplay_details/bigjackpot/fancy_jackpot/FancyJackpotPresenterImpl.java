/*
 * Implements the fancy jackpot presenter. Most requests build a Bearer header from the token,
 * create a fresh unique id (tnp), send that id together with its HMAC signature, enqueue a
 * Retrofit call and route the decoded body to the attached view. Two kinds of polling run on
 * Handlers. loadFancyJackpot or loadKhadoJackpot reschedule themselves on oddsHandler after each
 * reply when fetchNotification is set. refreshOdds ticks on fancyHandler and fetches odds only for
 * the bets the view reports as selected. Each loop is re-posted only while the view is active and
 * AppConfig.pushEnabled is true, and cancelPendingCallbacks clears both handlers.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets.ItemsResponse;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets.KhadoMarkets;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado.KhadoPayload;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado.KhadoResponse;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot.JackpotGroup;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot.JackpotResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FancyJackpotPresenterImpl implements  FancyJackpotContract.FancyJackpotPresenter {

    private FancyJackpotContract.FancyJackpotView view;
    /**
     * Holds the last list read from the view by the odds poll. It is replaced on every tick, not
     * added to.
     */
    List<String> selectedBets = new ArrayList<>();
    /**
     * Runs the delayed reloads for both the fancy and the khado jackpot lists. The no-argument
     * Handler binds to the Looper of the thread that builds the presenter.
     */
    Handler oddsHandler = new Handler();
    /**
     * Runs only the delayed ticks of the selected-odds poll started by refreshOdds.
     */
    Handler fancyHandler = new Handler();
    /**
     * Used for the jackpot lists and for the balance-and-bets load.
     */
    private ApiService apiService;
    /**
     * Used only by loadBalance.
     */
    private ApiService balanceApiService;
    /**
     * Used only by loadJackpotOdds.
     */
    private ApiServiceOdds oddsApiService;
    /**
     * Used for booking all bets and for placing a single bet.
     */
    ApiServiceTwo betApiService;

    public FancyJackpotPresenterImpl(ApiService apiService, ApiService balanceApiService, ApiServiceOdds oddsApiService, ApiServiceTwo betApiService) {
        this.apiService = apiService;
        this.balanceApiService = balanceApiService;
        this.oddsApiService = oddsApiService;
        this.betApiService = betApiService;
    }

    /**
     * Tells the view a refresh cycle began. Then, only if the view is still active and push is
     * enabled, it posts a fancy list reload after AppConfig.refreshIntervalMs. If either check
     * fails, no reload is posted and the loop ends until a caller starts it again, although
     * onRefreshStarted has already fired.
     */
    private void scheduleRefresh(final String token, final String eventId) {
        if (view != null) view.onRefreshStarted();
        if (view != null && view.isViewActive()&& AppConfig.pushEnabled) {
            oddsHandler.postDelayed(new Runnable() {
                public void run() {
                    // fetchNotification true makes this reload call scheduleRefresh when it
                    // replies, which keeps the loop alive.
                    loadFancyJackpot(token,eventId,false,true);

                }
            }, AppConfig.refreshIntervalMs);
        }
    }


    /**
     * Runs the same cycle as scheduleRefresh but reloads the khado list. It uses the same
     * oddsHandler, so one cancel stops both loops.
     */
    private void scheduleKhadoRefresh(final String token, final String eventId) {
        if (view != null) view.onRefreshStarted();
        if (view != null && view.isViewActive()&& AppConfig.pushEnabled) {
            oddsHandler.postDelayed(new Runnable() {
                public void run() {
                    loadKhadoJackpot(token,eventId,false,true);

                }
            }, AppConfig.refreshIntervalMs);
        }
    }

    @Override
    public void cancelPendingCallbacks() {
        if (oddsHandler != null) oddsHandler.removeCallbacksAndMessages(null);
        if (fancyHandler != null) fancyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(FancyJackpotContract.FancyJackpotView view) {
        this.view = view;
    }

    @Override
    public void refreshOdds(final String token) {
        if (view != null && view.isViewActive()&&AppConfig.pushEnabled) {
            fancyHandler.postDelayed(new Runnable() {
                public void run() {
                    // isEmpty is called directly on the returned list, so the view must never
                    // return null.
                    selectedBets = view.getSelectedBets() ;
                    if (!selectedBets.isEmpty()) {
                        loadJackpotOdds(token, selectedBets);
                    } else {
                        refreshOdds(token);
                    }

                }
            }, AppConfig.clickDelayMs);
        }
    }

    @Override
    public void bookAllBets(final String token, JsonObject fields, final String message) {
        view.showProgress();
        String accessToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);

        // addProperty replaces any earlier tnp, so reusing one fields object still sends a fresh
        // id that matches its signature.
        fields.addProperty("tnp",tnp);

        // Call API
        Call<ApiResponse> call = betApiService.bookAPIALL(accessToken, signature, fields);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                view.hideProgress();
                ApiResponse resp = response.body();
                if (resp != null) {
                    if (resp.getStatus() == 1) {
                        if (resp.getData() != null) {
                            view.showOpenBets(resp.getData().getBetList(),message);
                        } else {
                            view.showError("No Data Found!");
                        }
                    } else if (resp.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                view.hideProgress();
                try {
                    // The exception is created and caught at once, so its only effect is a printed
                    // stack trace. Nothing propagates and no message reaches the user.
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void placeBet(final String token, final String message, JsonObject fields) {
        view.showBetProgress();
        String accessToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);
        fields.addProperty("tnp",tnp);
        Call<BalanceResponse> call = betApiService.placeBet(accessToken, signature, fields);
        call.enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                view.hideBetProgress();
                BalanceResponse resp = response.body();
                if (resp != null) {
                    // Success needs both status 1 and data. For example, status 1 with null data
                    // falls through: it ends the session if the code matches, and otherwise
                    // reaches showMessage.
                    if (resp.getStatus() == 1 && resp.getData() != null) {
                        view.showBetPlaced(resp.getMessage(), resp.getData().getBalance());
                        view.refreshBalance();
                        view.clearBetSlip();
                    } else if (resp.getCode() == AppConfig.defaultTimeout){
                        view.onSessionExpired();
                    }else if (resp.getData() != null) {
                        view.showBetError(resp.getMessage(), resp.getData().getBalance());
                    }else{
                        view.showMessage(resp.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                view.hideBetProgress();
                t.printStackTrace();
                // Unlike the other loads, a transport failure here also shows an error message to
                // the user.
                view.showError("An error occured when communicating with the server.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBalanceAndBets(final String token,final String eventId,final boolean isRefresh) {

        if(!isRefresh)view.showProgress();

        String accessToken = "Bearer " + token;
        final String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);

        // The same tnp is sent as an argument and signed into the signature, so the two must
        // match.
        apiService.balanceAndBetListBinary(accessToken,signature,eventId,tnp).enqueue(new Callback<BetsResponse>() {
            @Override
            public void onResponse(Call<BetsResponse> call, Response<BetsResponse> response) {
                if(!isRefresh)view.hideProgress();
              BetsResponse resp = response.body();

                if (resp != null) {


                    if (resp.getStatus() == 1) {
                        view.showBetList(resp.getData(),isRefresh);
                    }
                }

            }

            @Override
            public void onFailure(Call<BetsResponse> call, Throwable t) {
                if(!isRefresh)view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadFancyJackpot(final String token,final String eventId, boolean isLoadProgress,final boolean fetchNotification) {

            try {
                // The flag is static and loadKhadoJackpot reads it too, so whichever of the two
                // loads runs first uses up the progress display.
                if (AppConfig.notificationsEnabled) {
                    AppConfig.notificationsEnabled = false;
                    view.showProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        String accessToken = "Bearer " + token;
        final String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);

        Call<JackpotResponse> call = apiService.getMultiJackpotFancyList(accessToken,signature,eventId,tnp);

        call.enqueue(new Callback<JackpotResponse>() {
            @Override
            public void onResponse(Call<JackpotResponse> call, Response<JackpotResponse> response) {
                view.hideProgress();
                // The next reload is scheduled before the body is read, so an empty, failed or
                // expired-session reply does not stop the loop.
                if(fetchNotification)scheduleRefresh(token,eventId);

                JackpotResponse resp = response.body();

                if (resp != null) {
                    // The update stamp is shown whenever present, whatever the status.
                    if(resp.getUpdatedOn()!=null)view.showNotice(resp.getUpdatedOn());

                    if (resp.getStatus() == 1) {

                        if(resp.getData()!=null)view.showFancyJackpot(resp.getData(),"");
                        else{
                            // Status 1 without data passes null along with the server message so
                            // the view can show an empty state. When data is present, the message
                            // argument is empty.
                            view.showFancyJackpot((JackpotGroup) null,resp.getMessage());
                        }

                    } else if (resp.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }

            }

            @Override
            public void onFailure(Call<JackpotResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    // A call cancelled by the client ends the loop. Any other failure retries
                    // after the usual interval.
                    if (call != null && !call.isCanceled()) {
                        if(fetchNotification)scheduleRefresh(token,eventId);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadJackpotOdds(final String token,List<String> fancyList) {

        String accessToken = "Bearer " + token;


        Call<ItemsResponse> call = oddsApiService.getJackpotFancyOdds(accessToken,fancyList);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                refreshOdds(token);
                ItemsResponse resp = response.body();

                if (resp != null) {
                    if (resp.getStatus() == 1) {

                        if(resp.getData()!=null)view.showKhadoMarkets(resp.getData().getItems());
                        else view.showKhadoMarkets((KhadoMarkets) null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                try {
                    if (call != null && !call.isCanceled()) {
                        // On failure, only a call that was not cancelled keeps the odds poll
                        // going.
                        refreshOdds(token);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBalance(final String token) {
        String accessToken = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String clientId = BookUtils.signWithHmacSha256(tnp);

        JsonObject fields = new JsonObject();

        fields.addProperty("tnp",tnp);


        Call<ResponseEnvelope> call = balanceApiService.getBalanceComm(accessToken, clientId, fields);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope resp = response.body();
                if (resp != null) {

                    if (resp.getStatus() == 1) {
                        if(resp.getData()!=null)view.showBalance(resp.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadKhadoJackpot(final String token,final String eventId, boolean isLoadProgress,final boolean fetchNotification) {

            try {
                if (AppConfig.notificationsEnabled) {
                    AppConfig.notificationsEnabled = false;
                    view.showProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        String accessToken = "Bearer " + token;
        final String tnp = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(tnp);

        Call<KhadoResponse> call = apiService.getMultiJackpotkhadoList(accessToken,signature,eventId,tnp);

        call.enqueue(new Callback<KhadoResponse>() {
            @Override
            public void onResponse(Call<KhadoResponse> call, Response<KhadoResponse> response) {
                view.hideProgress();
               // The next reload is scheduled before the body is examined, just as in the fancy
               // load.
               if(fetchNotification) scheduleKhadoRefresh(token,eventId);
                KhadoResponse resp = response.body();

                if (resp != null) {
                    if(resp.getUpdatedOn()!=null)view.showNotice(resp.getUpdatedOn());
                    if (resp.getStatus() == 1) {

                        if(resp.getData()!=null)view.showKhadoJackpot(resp.getData(),"");
                        else view.showKhadoJackpot((KhadoPayload) null,resp.getMessage());
                    } else if (resp.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }

            }

            @Override
            public void onFailure(Call<KhadoResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    if (call != null && !call.isCanceled()) {
                        // A cancelled call stops the khado loop, and any other failure re-posts
                        // it.
                        if(fetchNotification)scheduleKhadoRefresh(token,eventId);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");

                }

                catch (InterruptedException e)
                {
                    // Printing the Error
                    e.printStackTrace();
                }
            }
        });
    }
}

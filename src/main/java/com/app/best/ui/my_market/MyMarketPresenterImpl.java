/*
 * Runs the my-market network calls and two polling loops for a MyMarketContract.View2.
 * fetchMarkets loads markets, pushes them to the view and, through scheduleRetry, repeats every
 * AppConfig.refreshIntervalMs. scheduleOddsRefresh and fetchOdds form a second loop on
 * AppConfig.clickDelayMs that requests odds for the view's selected ids. Both loops continue only
 * while the view reports isLoading and AppConfig.pushEnabled is set; cancelPending drops whatever
 * is queued on the two handlers, and saveProfitLoss is a one-shot request whose result goes to
 * setInPlayEvents.
 */
package com.app.best.ui.my_market;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.my_market.model.ListResponse;
import com.app.best.ui.my_market.model.MarketResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMarketPresenterImpl implements MyMarketContract.Presenter {
    private MyMarketContract.View2 view;
    private ApiService sessionApi;
    private ApiService marketApi;
    private ApiService profitApi;
    ApiServiceOdds oddsApi;
    ApiServiceTwo apiTwo;
    /**
     * Overwritten with the view's list each time a queued odds refresh runs.
     */
    List<String> selectedIds = new ArrayList<>();
    /**
     * refreshHandler queues market retries and oddsHandler queues odds refreshes; both use the
     * no-argument constructor, so they post to the looper of the thread that constructs the
     * presenter.
     */
    Handler refreshHandler = new Handler();
    Handler oddsHandler = new Handler();

    public MyMarketPresenterImpl(ApiService sessionApi, ApiServiceTwo apiTwo, ApiService marketApi, ApiService profitApi, ApiServiceOdds oddsService) {
        this.sessionApi = sessionApi;
        this.apiTwo = apiTwo;
        this.marketApi = marketApi;
        this.profitApi = profitApi;
        this.oddsApi = oddsService;
    }


    @Override
    public void cancelPending() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        if (oddsHandler != null) {
            oddsHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(MyMarketContract.View2 view) {
        this.view = view;
    }

    @Override
    public void fetchMarkets(final String sessionToken) {

        // Show the loading dialog only for the first request
        if (AppConfig.notificationsEnabled) {
            view.showLoading();
            AppConfig.notificationsEnabled = false;
        }

        // Each request carries a bearer token plus a freshly generated id and its HMAC-SHA256
        // signature, sent together.
        String bearer = "Bearer " + sessionToken;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        marketApi.getCricketMyMarketData(bearer, hmac, tnp).enqueue(new Callback<MarketResponse>() {
            @Override
            public void onResponse(Call<MarketResponse> call, Response<MarketResponse> response) {

                // On status 1 the updatedOn check runs before showMarkets and setSelectedIds.
                // Other statuses only check for the session-expiry code, and a null body shows an
                // empty list. scheduleRetry is called in every case.
                view.hideLoading();

                MarketResponse res = response.body();
                if (res != null) {
                    if (res.getStatus() == 1) {

                        view.refreshMatchOdds(res.getUpdatedOn());

                        if (res.getData() != null) {
                            view.showMarkets(res.getData().getItems());
                            view.setSelectedIds(res.getData().getMarketIds());
                        } else {
                            view.showMarkets(null);
                        }

                    } else {

                        if (res.getCode() == AppConfig.defaultTimeout) {
                            view.handleSessionExpired();
                        }
                    }
                } else {
                    view.showMarkets(null);
                }

                scheduleRetry(sessionToken);
            }

            @Override
            public void onFailure(Call<MarketResponse> call, Throwable t) {
                view.hideLoading();
                view.showMarkets(null);

                try {
                    // A canceled call is not retried; any other failure shows an empty list and
                    // queues a retry.
                    if (call != null && !call.isCanceled()) {
                        scheduleRetry(sessionToken);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Queues fetchMarkets after AppConfig.refreshIntervalMs only while the view is loading and
     * pushEnabled is set. It re-checks isLoading when the delay ends, so a fragment hidden in the
     * meantime is not refreshed.
     */
    private void scheduleRetry(String sessionToken) {
        if (view != null && view.isLoading()) {
            if (AppConfig.pushEnabled) {
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.isLoading()) {
                            fetchMarkets(sessionToken);
                        }
                    }
                }, AppConfig.refreshIntervalMs);
            }
        }
    }

    @Override
    public void saveProfitLoss(String sessionToken, JsonObject params) {

        String bearer = "Bearer " + sessionToken;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);

        // The generated id is also added to the request body under tnp, next to the match_odd and
        // bookmaker arrays built by the view; this mutates the caller's params object.
        params.addProperty("tnp", tnp);

        apiTwo.profitLossMobmMymarket(bearer, hmac, params).enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                ListResponse res = response.body();
                if (res != null) {
                    if (res.getStatus() == 1) {
                        // Only status 1 with data updates the view; failures are only logged.
                        if (res.getData() != null) view.setInPlayEvents(res.getData());
                    } else {
                        if (res.getCode() == AppConfig.defaultTimeout) {
                            view.handleSessionExpired();
                        }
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
    public void fetchOdds(final String sessionToken, List<String> ids) {

        String bearer = "Bearer " + sessionToken;

        // Unlike the other calls, this one sends only the bearer token and the id list.
        oddsApi.getDetailsOddsMyMarket(bearer, ids).enqueue(new Callback<com.app.best.ui.my_market.response.MarketResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.my_market.response.MarketResponse> call, Response<com.app.best.ui.my_market.response.MarketResponse> response) {
                // The next odds refresh is queued before the body is read, so polling continues
                // even when the status is not 1 or the body is null.
                scheduleOddsRefresh(sessionToken);
                com.app.best.ui.my_market.response.MarketResponse res = response.body();
                if (res != null) {
                    if (res.getStatus() == 1) {
                        if (res.getData() != null) {
                            view.setMarketData(res.getData().getItems());
                        } else {
                            view.setMarketData(null);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<com.app.best.ui.my_market.response.MarketResponse> call, Throwable t) {
                try {
                    if (call != null && !call.isCanceled()) {
                        scheduleOddsRefresh(sessionToken);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void scheduleOddsRefresh(String sessionToken) {
        if (view != null && view.isLoading() && !view.isSkipRefresh()) {
            if (AppConfig.pushEnabled) {
                view.setSkipRefresh(true);
                oddsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedIds = view.getSelectedIds();
                        view.setSkipRefresh(false);
                        if (!selectedIds.isEmpty()) {
                            fetchOdds(sessionToken, selectedIds);
                        } else {
                            scheduleOddsRefresh(sessionToken);
                        }
                    }
                }, AppConfig.clickDelayMs);
            }
        }
    }
}

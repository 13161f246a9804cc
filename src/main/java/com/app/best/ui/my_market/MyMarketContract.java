/*
 * Defines how the my-market screen and its presenter talk to each other. The presenter fetches
 * markets, profit/loss and odds, and pushes the results through the View2 setters. Its polling
 * decisions read isLoading, isSkipRefresh and getSelectedIds back from the view.
 */
package com.app.best.ui.my_market;

import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.my_market.model.MarketEvent;
import com.app.best.ui.my_market.response.MarketGroups;
import com.google.gson.JsonObject;

import java.util.List;

public interface MyMarketContract {
    interface View2 {
        void setSelectedIds(List<String> selectedIds);

        void setInPlayEvents(List<ProfitLossItem> inplayData);

        List<String> getSelectedIds();

        void showLoading();

        void hideLoading();

        void showMarkets(List<MarketEvent> getMarketDataList);

        void handleSessionExpired();

        boolean isLoading();

        void setSkipRefresh(boolean skipRefresh);

        boolean isSkipRefresh();

        void setMarketData(MarketGroups marketGroups);

        void refreshMatchOdds(String updatedOn);
    }

    /**
     * attachView must be called first, because the implementation's fetchMarkets uses the view
     * without a null check.
     */
    interface Presenter {

        void attachView(View2 view);

        void fetchMarkets(String sessionToken);

        void saveProfitLoss(String sessionToken, JsonObject params);

        void cancelPending();

        void fetchOdds(String sessionToken, List<String> selectedIds);

        void scheduleOddsRefresh(String sessionToken);
    }
}

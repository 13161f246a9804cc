/*
 * Defines the two sides of the market screen. View2 lets the presenter push markets, odds,
 * balances, dialogs and messages to the screen and read its current selections and flags.
 * Presenter is the set of requests the screen or its adapters can start, each taking the session
 * token.
 */
package com.app.best.ui.my_market.activity;

import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.cashout.InplayDetailsItem;
import com.app.best.ui.my_market.model.MarketEvent;
import com.app.best.ui.my_market.response.MarketGroups;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public interface MyMarketContract {
    interface View2 {

        /**
         * Receives the market list; the activity treats null and empty alike.
         */
        void setMarkets(List<MarketEvent> result);

        void showLoading8();

        void hideLoading9();

        void updateHomeState(HomeData result);

        /**
         * Asks the view to tap the back or lay button of the runner matching the item, with type
         * choosing match odds or bookmaker rows.
         */
        void clickBetButton(InplayDetailsItem result, String type);

        void showMarketData(MarketGroups result);

        void showResult(String message, BalanceDetail result);

        void showFancyList(List<MatchedBet> result, String option);

        void setBetSlipOpen(boolean isOpen);

        void showErrorResult(String message, BalanceDetail result);

        void setSelectedEventIds(List<String> result);

        void setEventId(String result);

        void setSessionItems(List<ProfitLossItem> result);

        void playRingtone();

        /**
         * This getter and the next return the id lists the presenter uses to build profit/loss
         * requests.
         */
        ArrayList<String> getMatchOddsSelection();

        ArrayList<String> getBookmakerSelection();

        boolean isBetSlipOpen();

        List<String> getSelectedEventIds();

        void showErrorMessage(String result);

        void showToast(String result);

        void showMessage(String result);

        void cancelRefresh();

        /**
         * Reports whether the screen still wants loads; the activity clears it on pause, destroy,
         * pull to refresh and cancelRefresh.
         */
        boolean isRefreshing();

        void showProgressDialog();

        void hideProgressDialog();
    }

    interface Presenter {
        /**
         * The activity calls this in onCreate, before any load request.
         */
        void attachView(View2 view2);
        void loadMarkets(String sessionToken);
        void loadOdds(String sessionToken, List<String> selectedIds);
        void placeBet(String token, String eventId, JsonObject form);
        void cashoutBet(String token, JsonArray matchedBets, String remarks);
        /**
         * The form holds "match_odd" and "bookmaker" arrays of market ids.
         */
        void loadProfitLoss(String token, JsonObject form);
        void bookAllBets(String token, JsonObject form, String eventId);
        void loadBookmakers(String token);
        void refresh();
        void placeBetAndSubmitOdds(String token, String eventId, JsonObject form);
        void toggleFavorite(String token, JsonObject form);
        void loadEvent(String token);
    }

}

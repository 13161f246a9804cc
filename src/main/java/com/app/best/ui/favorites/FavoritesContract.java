/*
 * Declares the view and presenter sides of the favorites screen. The view covers loading state and
 * messages, the market entries list, the balance, odds, market groups, matched bets, event details
 * and market updates. It also covers a session check and accessors for selected and favorite ids
 * and names. The presenter loads, adds, removes, reorders and submits favorites, most calls taking
 * an auth token and Gson JsonObject or JsonArray payloads. As in the casino sub-game contract,
 * isFirstLoad pairs with markLoaded, so a presenter can tell a first load from later ones.
 */
package com.app.best.ui.favorites;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cashout.InplayDetailsItem;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.my_market.model.MarketEvent;
import com.app.best.ui.my_market.response.MarketGroups;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public interface FavoritesContract {
    interface FavoritesView {

        void showLoading5();
        void hideLoading5();
        void setLoading(boolean loading);
        void showError(String s);

        void showEntries(List<MarketEvent> marketEvents);

        void showBalance(HomeData homeData);
        void redirectToLogin();

        void refreshList();

        boolean isFirstLoad();
        void markLoaded();


        void showInfo(String message);
        void showMessage(String favorites_updated_successfully);
        void showSuccess(String message);

        void showOdds(List<ProfitLossItem> profitLossItems);

        void showSelection(MarketGroups marketGroups);

        void showSportsDetails(List<MatchedBet> head, String eventId);

        void showDetails(InplayDetailsItem eventDetails,String profitLoss);

        void showMarket(String bfEventId, BalanceDetail balanceDetail);

        void updateMarket(String filter, BalanceDetail betFilters);

        void resetFavorites();


        void showFavoriteIds(List<String> favoriteIds);

        /**
         * Both are declared as ArrayList rather than List, so implementations must return that
         * concrete type; getFavoriteNames, by contrast, returns a plain List.
         */
        ArrayList<String> getSelectedIds();
        ArrayList<String> getFavoriteIds();

        boolean isSessionActive();

        List<String> getFavoriteNames();
    }
    interface FavoritesPresenter {
        void attachView(FavoritesView view);

        /**
         * loadFavorites and removeFavorite are the only presenter calls that take no token
         * argument.
         */
        void loadFavorites();
        void loadFavoriteList(String token);
        void clearFavorites(String token);
        void toggleFavorite(String token, String eventId, JsonObject payload);
        void removeFavorite(String eventId);

        void saveFavoriteOrder(String token, String marketId, JsonObject fields);
        void updateFavoriteOrder(String token, List<String> payload);

        void submitFavorite(String token,JsonArray payload,String orderType);

        void addFavorite(String token, JsonObject payload);
        void addFavoriteEvent(String tok,JsonObject payload,String eventName);
        void deleteFavorite(String token, JsonObject payload);

    }
}

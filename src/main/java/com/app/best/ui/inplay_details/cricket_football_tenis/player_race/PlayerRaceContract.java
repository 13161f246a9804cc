/*
 * Declares the view and presenter pair for the player-race detail screen. The presenter issues
 * balance, bet-list, market and place-bet requests and reports each outcome back through the View
 * callbacks. attachView must be called before any request, because the presenter calls view
 * methods without a null check.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.player_race;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.RaceData;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonObject;

public interface PlayerRaceContract {
    public interface View {
        void showMessage(String message);

        void showLoader();

        void hideLoader();

        void showPlaceBetLoader();

        void hidePlaceBetLoader();

        void showBalance(HomeData homeData);

        void showBetList(MatchSummary data);

        void showBetSuccess(String message, BalanceDetail balanceDetail);

        void showBetFailure(String message, BalanceDetail balanceDetail);

        void showBetError();

        void showMarket(RaceData data, String message);

        /**
         * getStake and getOdds are read by the presenter after a successful bet to refetch the
         * market with the view's current values.
         */
        String getStake();

        String getOdds();

        void onBetPlaced();
    }

    public interface Presenter {
        void fetchBalance(String token);
        void fetchBetList(String token, String eventId);
        void fetchMarket(String token, String stake, String odds);
        void placeBet(String token, String appKey, JsonObject fields);
        void detach();
        void attachView(View view);
    }
}

/*
 * Declares the two sides of the matka screen. View2 is what the screen exposes for progress,
 * errors, market data and balance outcomes. Presenter issues the market, balance and bet requests
 * and reports back through those View2 calls. attachView has to come first, because the presenter
 * keeps the attached view and calls it from every response.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaData;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonObject;

import java.util.List;

public interface MatkaContract {

    // What view should be able to do
    interface View2 {

        String getToken();

        void showError(String errorMessage);

        void showMessage(String message);

        void showProgress();

        void hideProgress();

        void showBetProgress();

        void hideBetProgress();

        void showEventDetails(MatkaData runners, String status);

        void showMarkets(MatchSummary markets);

        void onBetPlaced();

        void onBetClosed();

        void showBalance(HomeData response);

        void showBalanceError(String message, BalanceDetail data);

        void onBalanceFailure(String message, BalanceDetail data);
    }

    // What a presenter should be able to do.
    interface Presenter {
        void attachView(View2 view);

        void fetchBalance(String token);

        /**
         * index is the position in bets of the bet to send; callers start at 0, and the presenter
         * moves on to later indexes itself.
         */
        void placeBets(String token, int index, List<JsonObject> bets);

        void loadMarket(String token, String apiKey);

        void loadBalanceAndBets(String token, String marketId);

        void cancelPending();
    }
}

/*
 * Defines how the cric casino screen's presenter and view talk to each other. The view hands
 * itself to attachView. The presenter then loads balances, event details, filtered bets and
 * matched bets, each request carrying the user token. Its results come back through View2
 * callbacks: balances, markets, the casino list, bet books, errors, and progress or overlay
 * toggles. In the activity, stop is called on pause and before the activity recreates itself on
 * pull-to-refresh.
 */
package com.app.best.ui.inplay_details.cric_casino;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cric_casino.model.CasinoContent;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * @see com.app.best.ui.inplay_details.cric_casino.CricCasinoPresenter
 */
public interface CricCasinoContract {

    interface Presenter {

        void attachView(View2 view);

        void loadEvent(String token);

        /**
         * The activity passes isOnResume as true for the first load and for try-again, and false
         * on later resumes.
         */
        void loadDetails(String token, String eventID,boolean isOnResume,boolean isProgress);

        void loadBetsFiltered(String token, String eventID, JsonObject formFields);

        void loadFiltered(String token, JsonObject fields, String selectedFilter);

        void loadMatchedBets(String token, String eventID);

        void stop();

    }

    interface View2 {

        String getEventId();

        void onLoadFinished();

        void showBalances(HomeData balances);

        void showProgress();
        void hideProgress();
        void showOverlay();
        void hideOverlay();
        void playAlert();

        void showMarkets(MatchSummary json);

        /**
         * In the activity, a null or item-less content with a non-null f_attr shows f_attr as the
         * event-closed message.
         */
        void showCasinoList(CasinoContent json, String f_attr);

        void showSports(List<MatchedBet> fancyList, String f_eventId);

        void showSummaryError(String msg, BalanceDetail balanceDetail);

        void showToast(String msg);

        void showFailure(String msg);

        void showLoadError(String f_msg, BalanceDetail balanceDetail);

        void onQueryChanged(String s);

    }
}

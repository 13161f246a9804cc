/*
 * Declares the presenter and view sides of the fancy and khado jackpot screen. The presenter sends
 * network loads and calls back into the view with results, errors and progress changes. The view
 * in turn tells the presenter which bets are selected and whether it is still active, and those
 * answers decide whether polling continues. attachView has to run before any load, because the
 * presenter's callbacks use the stored view.
 */
package com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets.KhadoMarkets;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado.KhadoPayload;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot.JackpotGroup;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonObject;

import java.util.List;

public interface FancyJackpotContract {

    interface FancyJackpotPresenter {

        /**
         * Removes every delayed refresh still queued. Loads already sent can still reply and,
         * while the view is active, start their loop again.
         */
        void cancelPendingCallbacks();
        void attachView(FancyJackpotView view);
        void loadBalanceAndBets(String token, String eventId, boolean isLoadProgress);
        /**
         * With fetchNotification true, each reply schedules the next load, so a single call
         * becomes a repeating poll.
         */
        void loadFancyJackpot(String token, String eventId, boolean isLoadProgress,boolean fetchNotification);
        void refreshOdds(String token);
        void loadJackpotOdds(String token,List<String>fancyList);

        void bookAllBets(String token,JsonObject fields,String message);
        void placeBet(String token, String eventId,JsonObject fields);
        void loadBalance(String token);

        void loadKhadoJackpot(String token, String eventId, boolean isLoadProgress,boolean fetchNotification);
    }

    interface FancyJackpotView {
        /**
         * Read on each odds tick. It must return a non-null list, and an empty one makes the poll
         * wait and ask again.
         */
        List<String> getSelectedBets();
        boolean isViewActive();
        void onRefreshStarted();
        void showBalance(HomeData data);
        void showBetList(MatchSummary data,boolean loadProgress);
        void showKhadoMarkets(KhadoMarkets resp);
        void showKhadoJackpot(KhadoPayload data,String nodata);
        void showFancyJackpot(JackpotGroup data,String nodata);
        void refreshBalance();
        void clearBetSlip();
        void onSessionExpired();
        void showBetPlaced(String message, BalanceDetail balance);
        void showOpenBets(List<MatchedBet> list,String message);
        void showBetError(String message, BalanceDetail balance);
        void showError(String message);
        void showMessage(String message);
        void showNotice(String message);
        void showProgress();
        void hideProgress();
        void showBetProgress();
        void hideBetProgress();
    }
}

/*
 * Declares the two-way contract of the election detail screen. BetCallback is what the screen asks
 * of its presenter: loading details, odds, balance, bets, TV link and IP address, placing bets,
 * and scheduling and cancelling refreshes. ElectionView is what the presenter calls back on the
 * screen to show results, messages, dialogs and session expiry. attachView links the two by giving
 * the presenter its view.
 */
package com.app.best.ui.inplay_details.election;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.BookmakerMarkets;
import com.app.best.ui.inplay_details.election.event.MarketData;
import com.app.best.ui.inplay_details.election.odds.OddsData;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonObject;

import java.util.List;

public interface ElectionPanel {

    interface BetCallback{

        void loadBookedBets(String eventId, JsonObject fields, String ourMarket);

        void loadElectionDetails(String eventId, String marketId, boolean isCall, boolean firstTime);

        void loadTvLink(String eventId, String id, String status);

        void loadProfitLoss(String eventId, JsonObject formUser);

        void loadBalance(String userName);

        void attachView(ElectionView view);

        void loadBalanceAndBets(String eventId, String marketId, boolean resetProfitLoss);

        void loadIpAddress();

        void loadElectionOdds(String marketId, List<String> ids);

        void placeBet(String iframeUrl, String userName, JsonObject fields);

        /**
         * Same arguments as placeBet; the two are separate entry points so the screen can choose
         * between them.
         */
        void placeBetAndRefresh(String iframeUrl, String userName, JsonObject fields);

        void cancelPendingCallbacks();

        void scheduleDetailsRefresh(String s);
    }

    interface ElectionView{

        /**
         * The getters here let the presenter read screen state (the event id, whether a refresh is
         * running and the session names) rather than only pushing results to it.
         */
        String getEventId();

        void showToastMessage(String s);

        void showCanceledMessage(String s);

        void setTvUrl(String s);

        void onEventChanged(String s);

        void showBalanceSuccess(String message, BalanceDetail balanceDetail);

        void showMarketData(MarketData marketData, String token);

        void refreshBets();

        void setLastSyncToken(String s);

        void showHomeData(HomeData homeData);

        void showBookmakerMarkets(BookmakerMarkets bookmakerMarkets);

        void showOddsData(OddsData oddsData);

        void showMatchSummary(MatchSummary matchSummary, boolean isWebsocket);

        void playRingtone();

        void showAcceptDialog();

        void hideAcceptDialog();

        void requestGc();

        void onSessionExpired();

        /**
         * Loading and accept dialogs come as show/hide pairs, so the presenter is expected to
         * close each dialog it opens.
         */
        void showLoadingDialog();

        void hideLoadingDialog();

        boolean isRefreshing();

        List<String> getSessionNames();

        void showBalanceCanceled(String message, BalanceDetail balanceDetail);

        void showFancyBets(List<MatchedBet> currentBets, String marketName);
    }
}

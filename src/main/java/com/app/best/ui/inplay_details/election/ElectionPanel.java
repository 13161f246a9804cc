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

/**
 * Contract between the election details screen and its presenter.
 */
public interface ElectionPanel {

    /**
     * Presenter side, called by the screen. Results come back through ElectionView.
     */
    interface BetCallback{

        void loadBookedBets(String eventId, JsonObject fields, String ourMarket);

        void loadElectionDetails(String eventId, String marketId, boolean isCall, boolean firstTime);

        void loadTvLink(String eventId, String id, String status);

        void loadProfitLoss(String eventId, JsonObject formUser);

        void loadBalance(String userName);

        /**
         * Gives the presenter the view it reports results to.
         */
        void attachView(ElectionView view);

        void loadBalanceAndBets(String eventId, String marketId, boolean resetProfitLoss);

        void loadIpAddress();

        void loadElectionOdds(String marketId, List<String> ids);

        void placeBet(String iframeUrl, String userName, JsonObject fields);

        void placeBetAndRefresh(String iframeUrl, String userName, JsonObject fields);

        void cancelPendingCallbacks();

        void scheduleDetailsRefresh(String s);
    }

    /**
     * Screen side, called by the presenter to show data, messages and loading state.
     */
    interface ElectionView{

        String getMarketId();

        void showError(String s);

        void showInfo(String s);

        void showWarning(String s);

        void showSuccess(String s);

        void showBalanceDetail(String eventId, BalanceDetail balanceDetail);

        void showMarketData(MarketData marketData, String token);

        void resetBetInputs();

        void showMessage(String s);

        void showBalance(HomeData homeData);

        void showBookmakerMarkets(BookmakerMarkets bookmakerMarkets);

        void showOddsData(OddsData oddsData);

        void showMatchSummary(MatchSummary matchSummary, boolean isWebsocket);

        void onOddsLoaded();

        void showEmptyOdds();

        void onOddsError();

        void hideEmptyOdds();

        void clearBets();

        void showLoading();

        void hideLoading();

        boolean isSuspended();

        /**
         * These ids come from the screen, not the presenter.
         */
        List<String> getMarketIds();

        void updateBalanceDetail(String eventId, BalanceDetail balanceDetail);

        void showMatchedBets(List<MatchedBet> currentBets, String token);
    }
}

/*
 * Declares the two interfaces for the horse racing detail screen. View2 lists the requests the
 * screen can make: home data, market details, bet submission, matched and unmatched bets, odds, a
 * sync token, event details and race status. It also has cancelRequests to stop those requests,
 * and it receives its Presenter through attachView. Presenter lists the screen side: the selected
 * event and markets, the lifecycle and polling hooks, and callbacks that take result types such as
 * HomeData, MatchSummary, InPlayMarketData, OddsCollection and BalanceDetail.
 */
package com.app.best.ui.inplay_details.horse_racing;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.BookmakerMarkets;
import com.app.best.ui.inplay_details.detail.model.InPlayMarketData;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.google.gson.JsonObject;

import java.util.List;

public interface HorseRacingContract {

    /**
     * HorseRacingModule provides a HorseRacingPresenter as this type. It receives its Presenter
     * through attachView.
     */
    interface View2 {
        void attachView(Presenter presenter);
        void cancelRequests();
        void getHomeData(String token);
        /**
         * params is a Gson JsonObject that the caller assembles.
         */
        void getMarketDetails(String token, JsonObject params);
        void submitBet(String token, String slug, JsonObject params);
        void getMatchedUnmatchedBets(String token, String eventId, String marketId);
        /**
         * Takes several market ids at once, so one call can cover every selected market.
         */
        void getOdds(String token, List<String> marketIds);
        void fetchSyncToken();
        void getAllOdds(String token);
        void getEventDetails(String token, String eventId, String marketId);
        void getRaceStatus(String token, String ip, String channel);
    }

    /**
     * The screen side, implemented by HorseRacingDetailActivity.
     */
    interface Presenter {
        String getEventId();
        String getSelectedEventId();
        List<String> getSelectedMarkets();
        boolean isLive();
        void onResume3();
        void onPause3();
        void onDestroy3();
        void onBackPressed2();
        void refresh();
        void startPolling();
        void stopPolling();
        void handleSportSelected(HomeData homeData);
        void handleEventSelected(MatchSummary matchSummary);
        /**
         * Takes both the market data and an error string, so this one callback can report either
         * outcome.
         */
        void handleOddsUpdate(InPlayMarketData marketData, String error);
        void handleCricketEvent(BookmakerMarkets bookmakerMarkets);
        void handleStreamData(OddsCollection stream);
        /**
         * placeBet and cancelBet have the same shape, a message plus a BalanceDetail.
         */
        void placeBet(String message, BalanceDetail balanceDetail);
        void cancelBet(String message, BalanceDetail balanceDetail);
        void setTvChannel(String channel);
        void onLastUpdateId(String updateId);
        void setSyncToken(String token);
        void onBetError(String message);
    }
}

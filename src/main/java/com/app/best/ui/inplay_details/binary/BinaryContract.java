/*
 * Defines the two-way contract between the binary-market details screen and its presenter. The
 * Presenter takes a token and request parameters and loads events, event data, odds and markets.
 * View2 receives the results, errors and balance updates to display. View2 also exposes state the
 * presenter can read back, such as the current market ids and whether periodic refresh is active.
 * The activity calls attachView before it starts its first load.
 */
package com.app.best.ui.inplay_details.binary;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.binary.model.BinaryData;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonObject;

import java.util.List;

public interface BinaryContract {
    /**
     * Screen-side callbacks: loading and progress dialogs, data rendering, error and toast
     * display, and state the presenter reads back.
     */
    interface View2 {

        // loading indicators
        void showLoading7();
        void hideLoading8();

        void showProgress();
        void hideProgress();


        void updateSearch(String key_word);
        void showFancyList(MatchSummary data3, boolean fancy_and_binary);

        void showBinaryData(BinaryData binaryData, String errorInfo);

        void showError(String error, BalanceDetail balanceDetail);
        void showGameList(List<MatchedBet> list, String type);
        void showErrorAndStop(String error, BalanceDetail balanceDetail);
        void showErrorMessage(String error);

        // toast-like display
        void showToast(String message);
        void updateBalance(HomeData homeData);

        List<String> getMarketIds();
        void refreshOdds();

        boolean isRefreshing();
        void requestGc();


        void showOddsFancy(OddsCollection oddsCollection);
        void stopRefresh();
        void playRingtone();
    }

    /**
     * Load requests take the session token first; the boolean flags are passed through from the
     * activity unchanged.
     */
    interface Presenter {
        void attachView(View2 view);
        void loadEvents(String token, boolean isSilent);
        void loadEventData(String token, JsonObject param, String type);
        void loadEventDataWithParams(String token, String key, JsonObject input);
        void loadOddsWithFlag(String token, String eventId, boolean firstResume, boolean silent);
        void loadOdds(String token, String eventId, boolean silent);
        void loadMarkets(String token);
        void loadMarketList(String token, List<String> marketIds);
        void refresh();

    }
}

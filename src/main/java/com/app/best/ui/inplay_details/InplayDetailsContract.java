/*
 * Defines the two sides of the in-play details screen. A view drives Presenter with lifecycle
 * calls (onResume2, onPause2, onStop2, onDestroy2), timer control, refresh, and the user's choices
 * of sport, market, outcome, tab and bet. The load methods pass single strings for market, score,
 * odds, stats and stream. View2 shows loading state, toasts, messages, dialogs and lists, and
 * View2.setPresenter connects it to its Presenter.
 */
package com.app.best.ui.inplay_details;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance2.BalanceDetail;
import com.app.best.ui.inplay_details.cashout.InplayDetailsItem;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.BookmakerMarkets;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.app.best.ui.inplay_details.detail.model.InPlayMarketData;
import com.app.best.ui.inplay_details.response.MatchSummary;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public interface InplayDetailsContract {

    interface Presenter {

        void onSessionExpired();

        boolean isLive();

        List<String> getSelectedMarkets();

        String getGameId();

        void onResume2();

        void onPause2();

        void onStop2();

        void onDestroy2();

        void refresh();

        void startTimer();

        void stopTimer();

        void onSportSelected(HomeData selectedHome);

        void onMarketSelected(InPlayMarketData marketData, String message);

        void onFavouriteToggled(MatchSummary matchSummary, boolean isActive);

        void onOutcomeSelected(InplayDetailsItem cashoutItem, String tag);

        void onTabSelected(BookmakerMarkets marketData);

        void onItemClicked(OddsCollection list);

        void onBetPlaced(String oddsId, BalanceDetail balanceDetail);

        void onOddsUpdated(List<MatchedBet> matchedBets, String id);

        void onBetCancelled(String oddId, BalanceDetail balanceDetail);

        void loadMarket(String mrktId);

        void onEventSelected(String event);

        void loadScore(String score);

        void loadOdds(String odds);

        void loadStats(String stats);

        void loadStream(String stream);
    }

    interface View2 {
        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        void showToast(String data);

        /**
         * showNotification and showMessageWithData take tag, data, then the JsonObject.
         * showDataDialogWithTag and showResultWithTag put the JsonObject before the string, so
         * arguments must be matched by position.
         */
        void showNotification(String tag, String data, JsonObject formFields);

        void showMessage(String tag);

        void showResult(String tag, JsonObject formFields);

        void showFlag(String tag, String data, boolean type);

        void showResultWithTag(String tag, JsonObject formFields, String s);

        /**
         * This is the only View2 callback that takes a JsonArray rather than a JsonObject for its form data.
         */
        void showResponse(String tag, JsonArray formFields, String data);

        void showDataDialogWithTag(String tag, JsonObject formFields, String data);

        void showMessageWithData(String tag, String data, JsonObject formFields);

        void showDataDialog(String tag, JsonObject formFields);

        void showText(String tag, String data);

        /**
         * Unlike the other three-argument methods, tag comes last here, after title and data.
         * Since all three are strings, the compiler cannot catch a swapped order.
         */
        void showTitledMessage(String title, String data, String tag);

        void showList(String tag, List<String> data);

    }


}

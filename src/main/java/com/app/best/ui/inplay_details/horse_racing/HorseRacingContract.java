package com.app.best.ui.inplay_details.horse_racing;

import com.app.best.ui.home.data.event.SportEvent;
import com.app.best.ui.home.data.market.SportMarket;
import com.app.best.ui.inplay_details.cricket_football_tenis.score.ScoreData;
import com.app.best.ui.inplay_details.market.MarketResponse;
import com.app.best.ui.inplay_details.model.DetailData;
import com.app.best.ui.inplay_details.response2.OddsCollection;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Contract for the horse racing screen. The presenter side is typed as View2, and the Presenter
 * interface is the other side.
 */
public interface HorseRacingContract {

    /**
     * HorseRacingModule provides a HorseRacingPresenter as this type. It receives its Presenter
     * through setPresenter.
     */
    interface View2 {

        /**
         * Sets presenter.
         *
         * @param presenter the presenter
         */
        void setPresenter(Presenter presenter);

        void showJsonResult2(String url, JsonObject data);

        void showDetails2(String sportId, String eventId, String bookmakerKey);

        void showBetSlip2(String marketId, String runnerId, String strPrice);


        void updateOdds2(String marketId, String runnerId, String result);

        void submitBet(String url, String tag, JsonObject data);

        /**
         * Show markets.
         *
         * @param eventId    the event id
         * @param keepMarket the keep market
         */
        void showMarkets2(String eventId, List<String> keepMarket);

        void showError2(String strErrorMsg);

        void showLoading2();

        void hideLoading2();

        /**
         * Show warning.
         *
         * @param strWarningMsg the str warning msg
         */
        void showWarning2(String strWarningMsg);
    }

    /**
     * The interface Presenter.
     */
    interface Presenter {

        void bindView();

        List<String> getKeepMarket();

        void updateEventID(String selectEventId2);

        String getEventID2();

        String getSportId2();

        boolean isUpdating();

        void startUpdates();

        void stopUpdates();

        void onEventLoaded(SportEvent event);

        void onDetailLoaded(DetailData detail);

        void onMarketLoaded(MarketResponse market, String tag);

        void onScoreLoaded(ScoreData score);

        void onOddsLoaded(OddsCollection odds);

        void onSportMarketAdded(String key, SportMarket market);

        void onSportMarketUpdated(String key, SportMarket market);


        void onNeokeonMessageReceived(String response);

        void doGetScoreBoardAPI(String eventId);

        void doGetIpUrlAPI();

        void doGetTvUrlAPI();

        void initScreen2();

        void doGetMarketdataApi(String eventId);

        void doProfit();

    }
}

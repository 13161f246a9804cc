package com.app.best.ui.profit_loss.market_pl;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.profit_loss.market_pl.model.MarketPLData;
import com.google.gson.JsonObject;

public interface MarketPLContract {

    /**
     * Screen callbacks. All of them are called from presenter response callbacks.
     */
    interface View2{
        /**
         * View will be notified to update the ui
         */
        void showMarketPLList(MarketPLData data);

        void showBalance(HomeData data);

        void showError(String errStr);

        void showLoginScreen();

        /**
         * Each market request calls showLoading once and hideLoading once, on either a response or
         * a failure.
         */
        void showLoading();
        void hideLoading();
    }

    interface Presenter{
        /**
         * Attaches the view that receives the results.
         * @param view view to notify
         */
        void setView(View2 view);
        /**
         * The result reaches showBalance only on status 1 with data. Failures are silent.
         */
        void fetchBalance(String bearerToken);
        /**
         * fetch data from server
         * @param token User Saved token from shared preferences
         * @param formFields request body, requires eid
         */
        void fetchMarketPL(String token, JsonObject formFields);


    }

}

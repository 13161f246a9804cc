/*
 * MVP contract for the sports profit/loss screen: the presenter fetches balance and sports P/L
 * with a token and pushes results, messages, session expiry and loading state back through View2,
 * which must be attached before any fetch.
 */
package com.app.best.ui.profit_loss.sport_pl;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.profit_loss.sport_pl.model.SportPlData;
import com.google.gson.JsonObject;

public interface PLSportsContract {

    interface Presenter {
        void attachView(PLSportsContract.View2 view);
        void fetchBalance(String token);
        void fetchSportsPL(String token, JsonObject formFields);
    }

    interface View2 {
        void showSportsPL(SportPlData sportPlData);
        void showBalance(HomeData homeData);
        void showToast(String message);
        void showAlert(String message);
        void onSessionExpired();
        void showLoading();
        void hideLoading();
    }
}

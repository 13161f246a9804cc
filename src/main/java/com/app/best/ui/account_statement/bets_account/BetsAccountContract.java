/*
 * MVP pair for the bets screen. The presenter fetches a bet list and the balance, and the view
 * receives loading, result, error, session-expired and balance callbacks. attachView must come
 * before either load call.
 */
package com.app.best.ui.account_statement.bets_account;

import com.app.best.ui.account_statement.bets_account.model.BetItem;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

import java.util.List;

public interface BetsAccountContract {

    interface View {
        void showLoading();
        void hideLoading();
        void showBets(List<BetItem> statements);
        void showError(String message);
        void showSessionExpired();
        void showBalance(HomeData balance);
    }

    interface Presenter {
        void attachView(View view);
        void loadBalance(String token);
        void loadBets(String token, JsonObject formFields);
    }
}

/*
 * Declares the two sides of the transaction report: the presenter fetches the balance and
 * statements, and the view receives them through View2 callbacks. attachView must be called before
 * any fetch. The presenter wraps statement fetches in showLoading and hideLoading.
 */
package com.app.best.ui.transactional_report;

import com.app.best.ui.account_statement.model.AccountStatementEntry;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

import java.util.List;

public interface TransactionalRContract {
    public interface View2 {
        /**
         * isAddingMore is passed through unchanged from fetchStatement.
         */
        void showStatements(List<AccountStatementEntry> statements, boolean isAddingMore);

        void showMessage(String message);

        void showBalance(HomeData homeData);

        void onSessionExpired();

        void showLoading();
        void hideLoading();
    }

    public interface Presenter {
        void attachView(View2 view2);

        void fetchBalance(String token);

        void fetchStatement(final String authToken, JsonObject params, final boolean isAddingMore);
    }
}

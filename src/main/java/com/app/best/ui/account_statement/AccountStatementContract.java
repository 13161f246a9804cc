/*
 * MVP pair for the account statement screen. The presenter loads the balance and statement pages,
 * and the view gets loading, result, error, balance and session-expired callbacks. The loadMore
 * flag given to loadStatement comes back unchanged in showStatements.
 */
package com.app.best.ui.account_statement;

import com.app.best.ui.account_statement.model.AccountStatementEntry;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

import java.util.List;

public interface AccountStatementContract {

    interface View {
        void showLoading();
        void hideLoading();
        void showStatements(List<AccountStatementEntry> entries, boolean loadMore);
        void showError(String message);
        void showBalance(HomeData balance);
        void showSessionExpired();
    }

    interface Presenter {
        void attachView(View view);
        void loadBalance(String token);
        void loadStatement(String token, JsonObject formFields, boolean loadMore);
    }
}

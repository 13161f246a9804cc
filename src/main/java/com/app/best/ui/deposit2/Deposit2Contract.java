/*
 * Declares both sides of the deposit screen: View2 is what the presenter calls back on the UI,
 * Presenter is what the activity calls, and attachView must come before deposit or fetchBalance.
 */
package com.app.best.ui.deposit2;

import com.app.best.ui.deposit2.model.DepositRedirect;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface Deposit2Contract {
    interface View2 {
        void showMessage(java.lang.String message, boolean b);
        void openPaymentPage(DepositRedirect depositRedirect, String message);
        void showBalance(HomeData homeData);
        void showLoading3();
        void hideLoading3();

    }
    interface Presenter {

        void attachView(View2 view);
        void deposit(String token, JsonObject form);
        void fetchBalance(String token);
    }
}

/*
 * MVP contract for the withdraw screen. The presenter performs the balance and submit calls and
 * reports back only through the View2 methods.
 */
package com.app.best.ui.withdraw2;

import com.app.best.ui.deposit2.model.DepositRedirect;
import com.app.best.ui.home.balance.HomeData;
import com.google.gson.JsonObject;

public interface Withdraw2Contract {
    interface View2 {
        void onDepositResult(DepositRedirect depositRedirect,String msg);
        void showBalance(HomeData homeData);
        /**
         * In the activity's implementation, status true together with a non-null message means a
         * success toast; any other combination means a failure toast.
         */
        void showMessage(String message,boolean status);
        void showProgress();
        void hideProgress();


    }

    interface Presenter {
        void attachView(View2 view);
        void requestDeposit(String authToken, JsonObject body);
        void loadBalance(String authToken);
    }
}

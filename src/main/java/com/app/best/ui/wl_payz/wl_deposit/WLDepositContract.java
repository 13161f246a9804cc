/*
 * MVP contract for the deposit screen. The presenter loads balance and limits and submits the
 * payment, and the view receives the payment page URL, the balance, the limits, messages and
 * progress.
 */
package com.app.best.ui.wl_payz.wl_deposit;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.google.gson.JsonObject;

public interface WLDepositContract {
    interface View2 {
        void showPaymentPage(String url,String paymentPageUrl,String requestId);
        void showBalance(HomeData homeData);
        void showLimits(WithdrawResponse withdrawResponse);
        void showMessage(String message);
        void showProgress();
        void hideProgress();

    }

    interface Presenter {
        void attachView(View2 view);
        /**
         * WLDepositActivity passes its stored auth token as clientId here and to submitPayment.
         */
        void loadBalance(String clientId);
        void submitPayment(String clientId, JsonObject fields);
        void loadLimits(String authToken);
    }
}

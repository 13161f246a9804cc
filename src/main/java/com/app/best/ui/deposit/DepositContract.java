/*
 * Defines the two sides of the deposit screen. Presenter starts network requests for the balance,
 * the bank details, screenshot deposits and two UPI payment flows, and reports each outcome back
 * through the View2 callbacks. A View2 must be attached through attachView before any request,
 * because the presenter calls it directly. Most requests call showLoading2 first, then
 * hideLoading2 once a reply or failure arrives, followed by at most one result or error callback.
 */
package com.app.best.ui.deposit;

import android.content.Context;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.google.gson.JsonObject;

import java.io.File;

public interface DepositContract {
    interface View2 {
        void showBankDetails(WithdrawResponse response);

        void showBalance(HomeData balanceResponse);

        void showSuccess();

        void showWizPayResult(JsonObject data);

        void showIndPayResult(JsonObject data);

        void showError(String message);

        void showLoading2();

        void hideLoading2();
    }

    interface Presenter {
        void attachView(View2 view);

        void loadBalance(String clientAuth);

        void loadBankDetails(String clientAuth);

        /**
         * When sending is true, screenshotFile is uploaded as the image part; otherwise no image
         * part is built.
         */
        void submitDepositWithScreenshot(
                String clientAuth,
                Context mcontext,
                String amount,
                String depositMode,
                String bankName,
                String accountNumber,
                String branchName,
                String ifscCode,
                String utrTransactionNumber,
                String name,
                int classId,
                String bonusId,
                Integer hasUpi,
                String paymentDate,
                String paymentTime,
                File screenshotFile,
                boolean sending
        );

        void payWithWizPay(
            String clientAuth,
            String amount,
            String bankName,
            String utrTransactionNumber
        );

        void payWithIndPay(
            String clientAuth,
            String amount,
            String bankName,
            String utrTransactionNumber
        );
    }
}

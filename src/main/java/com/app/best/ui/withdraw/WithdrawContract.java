/*
 * Defines the two sides of the withdraw screen: the view exposes display callbacks and the
 * presenter exposes the network actions that feed them. A view is attached first, then each
 * presenter action reports back through the view's loading, error, success, balance or bank-detail
 * callbacks.
 */
package com.app.best.ui.withdraw;

import android.content.Context;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.google.gson.JsonObject;

public interface WithdrawContract {
  interface Presenter {
    void attachView(View view);

      void fetchBalance(String token);

    void requestWithdraw(String token, Context context, String accountName, String accountNumber, String amount,
                         String ifscCode, String slug, int transactionType, String bankName, String branchName, int requestType);

    void requestWizWithdraw(String token, String amount, String type, String clientName, String accountNumber, String ifsc,
                            String bankName);

    void fetchBankDetails(String token, boolean isSilentFetch);
  }

  interface View {
    /**
     * isSilentFetch echoes the flag given to fetchBankDetails, so the view can tell a background
     * refresh from a visible load.
     */
    void showBankDetails(WithdrawResponse response, boolean isSilentFetch);

    void showError(String message);

    void showSuccess();

      void showLoading();

      void hideLoading();

    void showWithdrawSuccess(JsonObject response);

      void showBalance(HomeData data);
  }
}

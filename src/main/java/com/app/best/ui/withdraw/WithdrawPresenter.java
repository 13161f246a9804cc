/*
 * Sends balance, bank-detail and withdrawal requests for the withdraw screen and reports their
 * outcomes to the attached view. requestWithdraw and requestWizWithdraw call showLoading before
 * queueing, so attachView must come first. Each request builds a fresh id with
 * BookUtils.generateUniqueId and passes the value BookUtils.signWithHmacSha256 returns for it,
 * together with a Bearer token. Each call is then enqueued asynchronously. Balance requests go
 * through one ApiService, while bank details and both withdrawal kinds go through the other.
 */
package com.app.best.ui.withdraw;

import android.content.Context;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawPresenter implements WithdrawContract.Presenter {


  /**
   * Set by attachView and read in the callbacks; the withdraw and bank-detail callbacks return
   * early when it is null, so a late response then updates nothing.
   */
  public WithdrawContract.View view;

  // Used for balance requests only.
  private ApiService airtelService;

  /**
   * Handles bank-detail fetches and both withdrawal requests.
   */
  private ApiService normalService;

  /**
   * The second argument is stored as the balance service; the factory fills both arguments from
   * one provider.
   */
  public WithdrawPresenter(ApiService normalService,
                           ApiService fallbackService) {
      this.normalService = normalService;
      this.airtelService = fallbackService;
  }

  @Override
  public void attachView(WithdrawContract.View view) {
    this.view = view;
  }



    @Override
    public void fetchBalance(String token) {

        // The raw token is prefixed with "Bearer " for the service call's token argument.
        String basicToken = "Bearer " + token;
        // The same id goes into the body under "tnp" and into the signing call, so body and
        // signature come from one value.
        String unique = BookUtils.generateUniqueId();
        String encryptedText = BookUtils.signWithHmacSha256(unique);

        JsonObject fm = new JsonObject();
        fm.addProperty("tnp", unique);

        airtelService.getBalanceComm(basicToken, encryptedText, fm).enqueue(new Callback<ResponseEnvelope>() {

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {

                ResponseEnvelope apiResponse = response.body();

                // A null body, as Retrofit returns for an unsuccessful HTTP response, or a status
                // other than 1 or missing data leaves the view untouched.
                if (apiResponse != null) {
                    if (apiResponse.getStatus() == 1 && apiResponse.getData() != null) {
                        view.showBalance(apiResponse.getData());
                    }
                }


            }


            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {

                // Only records the failure as a stack trace.
                try {

                    throw new InterruptedException("An error occured when communicating with the server.");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

  @Override
  public void requestWithdraw(String token, Context context, String accountName, String accountNumber, String amount,
                              String ifsc, String slug, int transactionType, String bankName, String branchName, int requestType) {

      // Loading is shown before the call, and every callback path that finds a view hides it
      // again.
      view.showLoading();
      String unique = BookUtils.generateUniqueId();
      String basicToken = "Bearer " + token;

      JsonObject fm = new JsonObject();
      // Body keys come from string resources, so the Context is needed here only to resolve them.
      fm.addProperty(context.getString(R.string.account_name), accountName);
      fm.addProperty(context.getString(R.string.account_number), accountNumber);
      fm.addProperty(context.getString(R.string.amount), amount);
      fm.addProperty(context.getString(R.string.slug), slug);
      // This unique id is also the input to the signing call below.
      fm.addProperty(context.getString(R.string.withdrawTnp), unique);
      fm.addProperty(context.getString(R.string.transaction_type), transactionType);
      fm.addProperty(context.getString(R.string.request_type), requestType);
      // ifsc, bankName and branchName must be non-null because equals is called on them, and an
      // empty string leaves that key out of the body.
      if (!ifsc.equals(""))
          fm.addProperty(context.getString(R.string.ifsc_code), ifsc);

      if (!bankName.equals(""))
          fm.addProperty(context.getString(R.string.bank_name_key), bankName);

      if (!branchName.equals(""))
          fm.addProperty(context.getString(R.string.branch_name_key), branchName);

      String encryptedText = BookUtils.signWithHmacSha256(unique);

      Call<JsonObject> call = normalService.withdrawAmount(basicToken, encryptedText, fm);
      call.enqueue(new Callback<JsonObject>() {

          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

              if (view == null)
                  return;

              view.hideLoading();

              JsonObject apiResponse = response.body();
              // Status 1 calls showSuccess. Status 0 shows error.message when error is an object
              // holding a message, e.g. {"status":0,"error":{"message":"Limit reached"}} shows
              // Limit reached. Status 0 without such a message only hides the loader. Any other
              // status, a null body or a missing status shows the generic text.
              if (apiResponse != null && apiResponse.has("status")) {
                  if (apiResponse.get("status").getAsInt() == 1) {
                      view.showSuccess();
                  } else if (apiResponse.get("status").getAsInt() == 0) {
                      if (apiResponse.has("error") && apiResponse.get("error").isJsonObject()) {

                          JsonObject errObj = apiResponse.get("error").getAsJsonObject();
                          if (errObj.has("message")) {
                              view.showError(errObj.get("message").getAsString());
                          }
                      }
                  } else {
                      view.showError("Something went wrong..");
                  }
              } else {
                  view.showError("Something went wrong..");
              }

          }

          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {

              if (view == null)
                  return;

              view.hideLoading();

              // The exception exists only to log a stack trace; the user sees the generic message.
              try {
                  throw new InterruptedException("An error occurred when communicating with the server.");
              } catch (InterruptedException e) {
                  e.printStackTrace();

                  view.showError("Something went wrong..");
              }
          }
      });

  }

    @Override
    public void requestWizWithdraw(String token, String amount, String mode, String clientName, String accNo, String ifsc, String bankName) {
        // Loading is shown before the request, and both callbacks hide it when a view is attached.
        view.showLoading();
        String unique = BookUtils.generateUniqueId();
        String encryptedText = BookUtils.signWithHmacSha256(unique);

        String basicToken = "Bearer " + token;


        JsonObject fm = new JsonObject();
        fm.addProperty("amount", amount);
        // The mode key is always sent as UPI; the caller's mode argument is sent under type
        // instead.
        fm.addProperty("mode", "UPI");
        fm.addProperty("type", mode);
        fm.addProperty("clientName", clientName);
        // Keys here are fixed literals rather than string resources, so no Context is needed.
        fm.addProperty("account_number", accNo);
        fm.addProperty("ifsc", ifsc);
        fm.addProperty("bankName", bankName);

        Call<JsonObject> call = normalService.withdrawWizAmount(basicToken, encryptedText, fm);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (view == null)
                    return;

                view.hideLoading();

                JsonObject apiResponse = response.body();
                // Any body that has a status field goes to showWithdrawSuccess whatever that value
                // is, so the view must inspect status itself. Only a null body or a missing status
                // shows the generic error.
                if (apiResponse != null && apiResponse.has("status")) {
                    view.showWithdrawSuccess(apiResponse);
                } else {
                    view.showError("Something went wrong..");
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (view == null)
                    return;

                view.hideLoading();

                try {
                    throw new InterruptedException("An error occurred when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    view.showError("Something went wrong..");
                }
            }
        });
    }


    @Override
  public void fetchBankDetails(String token, final boolean isSilentFetch) {
    // A silent fetch skips both showing and hiding the loader, but errors are still reported
    // through showError.
    if (!isSilentFetch) {
      view.showLoading();
    }

    String unique = BookUtils.generateUniqueId();
    String encryptedText = BookUtils.signWithHmacSha256(unique);

    String basicToken = "Bearer " + token;

    // The id is sent here as a plain argument next to a fixed string, not inside a JSON body.
    Call<WithdrawResponse> observable = normalService.getBankDetails(basicToken, encryptedText,"withdaw",unique);
    observable.enqueue(new Callback<WithdrawResponse>() {
      @Override
      public void onResponse(Call<WithdrawResponse> call, final Response<WithdrawResponse> response) {
        if (view == null) {
          return;
        }
        if (!isSilentFetch) {
          view.hideLoading();
        }

        WithdrawResponse apiResponse = response.body();

        // Status 1 with data passes the whole response and the silent flag to showBankDetails, and
        // status 1 without data shows the response message. Any other status shows its message if
        // present, otherwise the generic text, as does a null body.
        if (apiResponse != null) {
          if (apiResponse.getStatus() == 1) {
            if (apiResponse.getData() != null) {
              view.showBankDetails(apiResponse, isSilentFetch);
            } else {
              view.showError(apiResponse.getMessage());
            }
          }else if (apiResponse.getMessage() != null){
            view.showError(apiResponse.getMessage());
          }else {
            view.showError("Something went wrong..");
          }
        } else {
          view.showError("Something went wrong..");
        }
      }

      @Override
      public void onFailure(Call<WithdrawResponse> call, Throwable t) {

        if (view == null)
          return;

        if (!isSilentFetch) {
          view.hideLoading();
        }
        // Failures log a stack trace and show the generic message, whether the fetch is silent or
        // not.
        try {
          throw new InterruptedException("An error occured when communicating with the server.");
        } catch (InterruptedException e) {
          e.printStackTrace();
          view.showError("Something went wrong..");
        }
      }
    });
  }

}

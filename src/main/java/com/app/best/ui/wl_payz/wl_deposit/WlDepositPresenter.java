/*
 * Presenter for the deposit screen: it sends three signed Retrofit requests asynchronously and
 * passes each reply to the attached view. Every request builds a Bearer header from the token,
 * makes a fresh id with BookUtils.generateUniqueId and sends that id together with its HMAC-SHA256
 * signature. attachView must run before loadLimits or submitPayment, because both call
 * view.showProgress at once. The limits and payment calls show progress and fall back to a generic
 * message on errors. The balance call shows no progress and updates the view only on a successful
 * reply.
 */
package com.app.best.ui.wl_payz.wl_deposit;

import com.app.best.util.BookUtils;
import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WlDepositPresenter implements WLDepositContract.Presenter {
    /**
     * Set by attachView. The limits and payment callbacks return early while it is null.
     */
    public WLDepositContract.View2 view;

    /**
     * loadLimits and submitPayment use depositService; only loadBalance uses balanceService.
     */
    private ApiService
            balanceService,
            depositService;

    public WlDepositPresenter(ApiService depositService, ApiService balanceService) {
        this.depositService = depositService;
        this.balanceService = balanceService;
    }

    @Override
    public void attachView(WLDepositContract.View2 View) {
        view = View;
    }

    @Override
    public void loadLimits(String token) {
        view.showProgress();
        // Each request repeats the same three steps: a Bearer header, a new unique id, and the
        // signature of that id. The id and its signature travel together, so both must come from
        // the same generateUniqueId call.
        String seName = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String seSign = BookUtils.signWithHmacSha256(tnp);

        // Requests bank details of type "deposit"; a usable answer ends in showLimits.
        Call<WithdrawResponse> call = depositService.getBankDetails(seName, seSign, "deposit", tnp);
        call.enqueue(new Callback<WithdrawResponse>() {
            @Override
            public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
                // Skips everything, including hiding the progress indicator, when no view is
                // attached.
                if (view == null) return;
                view.hideProgress();

                WithdrawResponse result = response.body();
                if (result != null) {
                    // Status 1 with data shows the limits. Status 1 without data, or any other
                    // status with a message, shows the server's message. Anything else gets the
                    // generic text, e.g. status 0 with a null message.
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            view.showLimits(result);
                        } else {
                            view.showMessage(result.getMessage());
                        }
                    } else if (result.getMessage() != null) {
                        view.showMessage(result.getMessage());
                    } else {
                        view.showMessage("Something went wrong..");
                    }
                } else {
                    view.showMessage("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<WithdrawResponse> call, Throwable t) {
                if (view == null) return;
                view.hideProgress();
                // On a network failure the exception is created and caught only to print a stack
                // trace; the user sees the generic message.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showMessage("Something went wrong..");
                }
            }
        });
    }

    @Override
    public void submitPayment(String token, JsonObject fields) {
        view.showProgress();
        String seName = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String seSign = BookUtils.signWithHmacSha256(tnp);

        // The id goes in the body as "tnp", matching the signature header. This adds the property
        // to the caller's fields object.
        fields.addProperty("tnp", tnp);

        Call<DepositResult> call = depositService.wlDeposit(seName, seSign, fields);
        call.enqueue(new Callback<DepositResult>() {
            @Override
            public void onResponse(Call<DepositResult> call, Response<DepositResult> response) {
                if (view == null) return;
                view.hideProgress();

                DepositResult result = response.body();
                if (result != null) {
                    // On success the checkout URL, transaction id and message go to the view
                    // together, without null checks here.
                    if (result.isStatus()) {
                        view.showPaymentPage(result.getCheckoutUrl(), result.getTransactionId(), result.getMessage());
                    } else if (result.getMessage() != null) {
                        view.showMessage(result.getMessage());
                    } else {
                        view.showMessage("Something went wrong..");
                    }
                } else {
                    view.showMessage("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<DepositResult> call, Throwable t) {
                if (view == null) return;
                view.hideProgress();

                view.showMessage("Something went wrong..");

                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBalance(String token) {
        // Shows no progress indicator, so a balance refresh does not toggle the spinner shared
        // with the other two requests.
        String seName = "Bearer " + token;
        String tnp = BookUtils.generateUniqueId();
        String seSign = BookUtils.signWithHmacSha256(tnp);

        JsonObject fields = new JsonObject();
        // As in submitPayment, the id is sent only inside the body as "tnp".
        fields.addProperty("tnp", tnp);

        Call<ResponseEnvelope> call = balanceService.getBalanceComm(seName, seSign, fields);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope result = response.body();
                if(result != null) {
                    // Only status 1 with non-null data updates the view. Every other reply, and
                    // every failure, leaves the balance display unchanged.
                    if(result.getStatus() == 1 && result.getData() != null) {
                        view.showBalance(result.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

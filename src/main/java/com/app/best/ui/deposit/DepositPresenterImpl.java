/*
 * Runs the deposit screen's network calls with Retrofit and turns each reply into View2 callbacks.
 * Every request builds a fresh tnp id from BookUtils.generateUniqueId, a hash from it through
 * BookUtils.signWithHmacSha256, and a Bearer value from the client token. The balance request goes
 * through balanceApiService, and all the others go through apiService. Calls are enqueued, so
 * results arrive later in Callback methods that read the shared view field. attachView must run
 * before any request method, because each one except loadBalance calls view.showLoading2 right
 * away.
 */
package com.app.best.ui.deposit;

import android.content.Context;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositPresenterImpl implements DepositContract.Presenter {

    /**
     * Service for the bank details, deposit and both UPI payment calls.
     */
    private ApiService apiService;
    /**
     * Used only by loadBalance.
     */
    private ApiService balanceApiService;
    /**
     * Set by attachView and read in every callback; most callbacks check it and skip all UI work
     * if it is null when the reply arrives.
     */
    public DepositContract.View2 view;

    public DepositPresenterImpl(ApiService apiService, ApiService balanceApiService) {
        this.apiService = apiService;
        this.balanceApiService = balanceApiService;
    }

    @Override
    public void attachView(DepositContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBankDetails(String clientAuth) {
        view.showLoading2();

        String tnp = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(tnp);

        String bearer = "Bearer " + clientAuth;

        Call<WithdrawResponse> call = apiService.getBankDetails(bearer, hash, "deposit", tnp);
        call.enqueue(new Callback<WithdrawResponse>() {
            @Override
            public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
                if (view == null) return;

                // The loader is hidden before branching, so every outcome below leaves it hidden.
                view.hideLoading2();
                WithdrawResponse content = response.body();
                if (content != null) {
                    // Status 1 with data shows the details, while status 1 without data shows the
                    // server message, which may be null. Any other status shows the message, or
                    // the generic text when the message is missing.
                    if (content.getStatus() == 1) {
                        if (content.getData() != null)
                            view.showBankDetails(content);
                        else
                            view.showError(content.getMessage());
                    }
                    else {
                        if (content.getMessage() != null) {
                            view.showError(content.getMessage());
                        } else {
                            view.showError("Something went wrong..");
                        }
                    }
                } else {
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<WithdrawResponse> call, Throwable t) {
                if (view == null) return;

                view.hideLoading2();
                // Logs a stack trace and shows the generic error; the cause t is not included in
                // the logged message.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }
        });
    }

    @Override
    public void submitDepositWithScreenshot(String clientAuth, Context mcontext,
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
                                            boolean sending) {
        view.showLoading2();

        String tnp = BookUtils.generateUniqueId();
        String bearer = "Bearer " + clientAuth;
        String hash = BookUtils.signWithHmacSha256(tnp);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",bearer);
        headers.put("hash",hash);
        MultipartBody.Part body;
        // Status starts as "1" and drops to "0" only when a screenshot is sent with an empty
        // bonusId. For example, sending=true with bonusId="" gives "0", while sending=false gives
        // "1" whatever bonusId holds.
        String status = "1";

        if(sending) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), screenshotFile);
            body = MultipartBody.Part.createFormData("input_img", screenshotFile.getName(), requestFile);

            // bonusId must be non-null when sending, or isEmpty throws before any request is made.
            if(bonusId.isEmpty()) {
                status = "0";
            }
        }
        else {
            // Without a screenshot, the image part stays null and is passed as null to
            // depositAmountWithSS.
            body = null;
        }
        RequestBody amount1 = RequestBody.create(MediaType.parse("text/plain"), amount);
        RequestBody depositMode1 = RequestBody.create(MediaType.parse("text/plain"), depositMode);
        RequestBody bankName1 = RequestBody.create(MediaType.parse("text/plain"), bankName);
        RequestBody accountNumber1 = RequestBody.create(MediaType.parse("text/plain"), accountNumber);
        RequestBody branchName1 = RequestBody.create(MediaType.parse("text/plain"), branchName);
        RequestBody ifscCode1 = RequestBody.create(MediaType.parse("text/plain"), ifscCode);
        RequestBody utrTransactionNumber1 = RequestBody.create(MediaType.parse("text/plain"), utrTransactionNumber);
        RequestBody name1 = RequestBody.create(MediaType.parse("text/plain"), name);
        // tnp is also sent in the body, as the same value the hash was computed from.
        RequestBody tnp1 = RequestBody.create(MediaType.parse("text/plain"), tnp);
        // Numbers are sent as text, so classId 3 becomes "3".
        RequestBody classId1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(classId));
        RequestBody bonusId1 = RequestBody.create(MediaType.parse("text/plain"), bonusId);
        // String.valueOf on the boxed hasUpi gives "1" for 1, and the text "null" when hasUpi is
        // null.
        RequestBody hasUpi1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(hasUpi));
        RequestBody paymentDate1 = RequestBody.create(MediaType.parse("text/plain"), paymentDate);
        RequestBody paymentTime1 = RequestBody.create(MediaType.parse("text/plain"), paymentTime);
        RequestBody status1 = RequestBody.create(MediaType.parse("text/plain"), status);

        // The arguments are positional and all but headers share the RequestBody type, so swapping
        // two of them would send values under the wrong fields without a compile error.
        Call<JsonObject> call = apiService.depositAmountWithSS(
                headers,
                body,
                amount1,
                depositMode1,
                bankName1,
                name1,
                tnp1,
                classId1,
                branchName1,
                ifscCode1,
                utrTransactionNumber1,
                bonusId1,
                hasUpi1,
                accountNumber1,
                paymentDate1,
                paymentTime1,
                status1
        );

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (view == null) return;

                view.hideLoading2();
                JsonObject content = response.body();
                // Status 1 shows success. Status 0 shows error.message only when error is an
                // object holding a message, and otherwise shows nothing. Any other status, a
                // missing status or an empty body shows the generic error.
                if (content != null && content.has("status")) {
                    if (content.get("status").getAsInt() == 1) {
                        view.showSuccess();
                    }
                    else if(content.get("status").getAsInt() == 0) {
                        if (content.has("error") && content.get("error").isJsonObject()) {
                            JsonObject error = content.get("error").getAsJsonObject();
                            if (error.has("message")) {
                                view.showError(error.get("message").getAsString());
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
                if (view == null) return;

                view.hideLoading2();
                try {
                    // Unlike the other failure handlers, this logged message appends the localized
                    // message of t.
                    throw new InterruptedException("An error occured when communicating with the server." + t.getLocalizedMessage());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }
        });
    }

    @Override
    public void payWithWizPay(String clientAuth, String amount, String bankName, String utrTransactionNumber) {
        view.showLoading2();

        String tnp = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(tnp);

        String bearer = "Bearer " + clientAuth;

        JsonObject body = new JsonObject();
        body.addProperty("amount", amount);
        body.addProperty("mode", "UPI");
        body.addProperty("type", bankName);
        body.addProperty("clientName", utrTransactionNumber);

        Call<JsonObject> call = apiService.depositWizPay(bearer, hash, body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (view == null) return;

                view.hideLoading2();
                JsonObject content = response.body();
                // Same status handling as the deposit reply, except that status 1 hands the "data"
                // object to showWizPayResult.
                if (content != null && content.has("status")) {
                    if (content.get("status").getAsInt() == 1) {
                        view.showWizPayResult(content.getAsJsonObject("data"));
                    } else if (content.get("status").getAsInt() == 0) {
                        if (content.has("error") && content.get("error").isJsonObject()) {
                            JsonObject error = content.get("error").getAsJsonObject();
                            if (error.has("message"))
                                view.showError(error.get("message").getAsString());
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
                if (view == null) return;

                view.hideLoading2();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showError("Something went wrong..");
                }
            }
        });
    }

    @Override
    public void loadBalance(String clientAuth) {
        String bearer = "Bearer " + clientAuth;
        String tnp = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(tnp);

        JsonObject body = new JsonObject();
        body.addProperty("tnp", tnp);
        Call<ResponseEnvelope> call = balanceApiService.getBalanceComm(bearer, hash, body);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope content = response.body();
                if (content != null && content.getStatus() == 1) {
                    if (content.getData() != null) {
                        view.showBalance(content.getData());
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

    @Override
    public void payWithIndPay(String clientAuth, String amount, String bankName, String utrTransactionNumber) {
        view.showLoading2();

        String tnp = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(tnp);

        String bearer = "Bearer " + clientAuth;

        JsonObject body = new JsonObject();
        body.addProperty("amount", amount);
        body.addProperty("mode", "UPI");
        body.addProperty("type", bankName);
        body.addProperty("clientName", utrTransactionNumber);

        Call<JsonObject> call = apiService.depositIndPay(bearer, hash, body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (view == null) return;

                view.hideLoading2();
                JsonObject content = response.body();
                if (content != null && content.has("status")) {
                    if (content.get("status").getAsInt() == 1) {
                        view.showIndPayResult(content.getAsJsonObject("data"));
                    } else if (content.get("status").getAsInt() == 0) {
                        if (content.has("error") && content.get("error").isJsonObject()) {
                            JsonObject error = content.get("error").getAsJsonObject();
                            if (error.has("message"))
                                view.showError(error.get("message").getAsString());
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
                if (view == null) return;

                view.hideLoading2();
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

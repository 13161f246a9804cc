/*
 * Drives the login screen by making asynchronous Retrofit calls through ApiService and reporting
 * each result to the attached LoginView. For token, loadConfig and login, a fresh id comes from
 * generateUniqueId and is signed with signWithHmacSha256, and the id and signature are sent
 * together. login is the exception in format: it puts the id inside a JSON body whose keys come
 * from string resources, and passes the signature as a separate argument. Each callback reads the
 * body's status field, where 1 means success, before handing data to the view. The view field is
 * shared state set by attachView, which has to run before any request, because login and the token
 * and refresh callbacks use it without a null check.
 */
package com.app.best.ui.login;

import android.content.Context;

import com.app.best.ui.login.LoginContract.LoginPresenter;
import com.app.best.ui.login.LoginContract.LoginView;
import com.app.best.ui.login.captcha.CaptchaResponse;
import com.app.best.ui.login.operator.OperatorResponse;
import com.app.best.ui.login.update.UpdateResponse;
import com.app.best.service.ApiService;
import com.app.best.util.AppKeys;
import com.app.best.util.BookUtils;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Source of every call made here; it is set once in the constructor and never reassigned.
     */
    private ApiService apiService;
    /**
     * Null until attachView runs. The loadConfig and login callbacks return early when it is null,
     * but the token and refresh callbacks do not.
     */
    public LoginView view;

    public LoginPresenterImpl( ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void start() {

    }

    @Override
    public void token() {
        // The id and its signature must come from the same generateUniqueId call; regenerating one
        // alone would send a signature of a different id.
        String tnp = BookUtils.generateUniqueId();
        String token_msg = BookUtils.signWithHmacSha256(tnp);
        Call<OperatorResponse> call = apiService.getOperatorID(
                token_msg, tnp, AppKeys.appCode,
                AppKeys.secretKey);
        call.enqueue(new Callback<OperatorResponse>() {
            @Override
            public void onResponse(Call<OperatorResponse> call,
                                   Response<OperatorResponse> response) {
                // Only a non-null body with status 1 reaches the view. Any other status, or an
                // HTTP error where Retrofit's body() is null, is dropped without telling the view.
                OperatorResponse captchaResponse = response.body();
                if (captchaResponse!=null && captchaResponse.getStatus() == 1) {
                    view.onClientIdReceived(captchaResponse.getData());
                }
            }

            @Override
            public void onFailure(Call<OperatorResponse> call, Throwable t) {
                // A failed call only prints a stack trace; the view gets no callback, so the
                // screen is not told.
                try {
                    throw new InterruptedException(
                            "An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void attachView(LoginView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // This request takes no signed id. Its captcha data is handed to the same
        // onClientIdReceived callback that token uses for operator data.
        Call<CaptchaResponse> call = apiService.getCaptchCode();
        call.enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onResponse(Call<CaptchaResponse> call,
                                   Response<CaptchaResponse> response) {
                CaptchaResponse captchaResponse = response.body();
                if (captchaResponse!=null && captchaResponse.getStatus() == 1) {
                    view.onClientIdReceived(captchaResponse.getData());
                }
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                try {
                    throw new InterruptedException(
                            "An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadConfig() {
        final String tokenMessage = BookUtils.generateUniqueId();
        String signedMessage = BookUtils.signWithHmacSha256(tokenMessage);
        Call<UpdateResponse> call = apiService.isUpdateAvailable(AppKeys.appCode, signedMessage,
                tokenMessage);
        call.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                // Returns quietly when no view is attached at the moment the response arrives.
                if (view == null) return;

                // Loading is hidden for every attached view, including when the body is null or
                // the status is not 1.
                view.hideLoading();
                UpdateResponse dataResponse = response.body();
                if (dataResponse != null) {
                    if (dataResponse.getStatus() == 1 && dataResponse.getData() != null) {
                        view.onVersionCheck(dataResponse.getData());
                    }
                }

            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                if (view == null) return;

                try {
                    // Clearing the flag before calling loadConfig again caps this at one retry per
                    // set flag, because a second cancelled call sees the flag false. The stack
                    // trace is still printed after the retry is queued.
                    if (call != null && call.isCanceled()) {
                        // Retry once when the call was cancelled while the session flag is set
                        if(view != null && view.isSessionFlag()){
                            view.setSessionFlag(false);
                            loadConfig();
                        }
                    }
                    throw new InterruptedException(
                            "An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void login(String userName, String password, String recap, String ver_name,
                      String platform,
                      String capcha, String capcha_val, Context context) {
        // attachView must have run first, since view is used here with no null check.
        view.showLoading();
        String tnp = BookUtils.generateUniqueId();
        // The JSON keys are string-resource values read through context, so context must be usable
        // here. capcha goes under lgnRecaptcha and capcha_val under lgnGcaptcha.
        JsonObject params = new JsonObject();
        params.addProperty(context.getString(R.string.lgnUserName), userName);
        params.addProperty(context.getString(R.string.lgnPassword), password);
        params.addProperty(context.getString(R.string.lgnVersionName), ver_name);
        params.addProperty(context.getString(R.string.lgnPlatform), platform);
        params.addProperty(context.getString(R.string.lgnSystemId), AppKeys.appCode);
        params.addProperty(context.getString(R.string.lgnTnp), tnp);
        params.addProperty(context.getString(R.string.lgnRecaptcha), capcha);
        params.addProperty(context.getString(R.string.lgnfbn), context.getString(R.string.fab_num_val));
        params.addProperty(context.getString(R.string.lgnGcaptcha), capcha_val);
        // This signs the same tnp that was placed in the body, so the hash argument matches this
        // request's tnp field.
        String hash = BookUtils.signWithHmacSha256(tnp);
        Call<LoginResponse> call = apiService.getLoginData(hash, params);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (view == null) return;
                view.hideLoading();
                LoginResponse loginResponse = response.body();
                if (loginResponse != null) {
                    // Status 1 with data calls onLoginSuccess and returns, which skips
                    // refreshData. Status 1 without data, status 5, any other status and a null
                    // body all fall through to refreshData below.
                    if (loginResponse.getStatus() == 1) {

                        if (loginResponse.getData() != null) {
                            view.onLoginSuccess(loginResponse.getData());
                            return;
                        }else {
                            view.showLoginError(loginResponse.getMessage());
                        }
                    } else if (loginResponse.getStatus() == 5) {
                        view.onUpdateRequired(loginResponse.getMessage());
                    } else {
                        // For example, a status 0 body with no message shows the fixed fallback
                        // text instead of null.
                        if(loginResponse.getMessage() == null){
                            view.showLoginError("Something went wrong..");
                        }else {
                            view.showLoginError(loginResponse.getMessage());
                        }
                    }
                } else {
                    view.showToast("Something went wrong..");
                }
                view.refreshData();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (view == null) return;
                // A failed call hides loading and refreshes just as an unsuccessful response does,
                // then shows the generic toast from the catch block.
                view.hideLoading();
                view.refreshData();
                try {
                    throw new InterruptedException(
                            "An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.showToast("Something went wrong..");
                }
            }
        });
    }
}

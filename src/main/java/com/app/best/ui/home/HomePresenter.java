/*
 * Fetches profile, balance, IP and bonus-transfer data over Retrofit and forwards each parsed
 * result to the attached view. Each signed call prefixes the token with Bearer and sends a fresh
 * id from BookUtils.generateUniqueId plus its value from BookUtils.signWithHmacSha256. Balance
 * requests can repeat themselves through a Handler, and the generation counter with cancelPending
 * stops that loop. attachView must run before getProfile or transferBonus, which touch the view at
 * once, and before any response arrives.
 */
package com.app.best.ui.home;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.inplay_details.response3.IpResponse;
import com.app.best.ui.my_profile.ProfileResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenter implements HomeContract.Presenter {
    private ApiService apiService;
    /**
     * Null until attachView; scheduleBalanceRefresh is the only place that checks it before use.
     */
    private HomeContract.View view;
    ApiServiceIP apiServiceIP;
    /**
     * Bound to the Looper of the constructing thread, so delayed refreshes run there; constructing
     * on a thread with no Looper throws.
     */
    Handler handler = new Handler();
    // Bumped by cancelPending so that balance responses from earlier requests schedule nothing.
    private int balanceGeneration;


    public HomePresenter(ApiService apiService,ApiServiceIP apiServiceIP) {
        this.apiService = apiService;
        this.apiServiceIP=apiServiceIP;
    }

    // Requests the balance again after the configured interval while both flags are set.
    private void scheduleBalanceRefresh(String token) {
        // The flags are read at each response, so clearing either one stops polling once the
        // in-flight request returns; with requestTimeoutMs 5000, a response at t=0 sends the next
        // request at about t=5000.
        if (view != null) {
            if (AppConfig.hasPendingRequest && AppConfig.pushEnabled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBalance(token,true);
                    }
                }, AppConfig.requestTimeoutMs);
            }
        }
    }

    @Override
    public void cancelPending() {
        // A request that captured generation 3 now sees 4 and schedules nothing, though its data
        // is still shown if its status is 1.
        balanceGeneration++;
        // A null token removes every pending Runnable and message on this handler, dropping an
        // already queued refresh.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachView(HomeContract.View view) {
        this.view = view;
    }

    @Override
    public void getProfile(String token) {
        view.showLoading();
        String authToken="Bearer "+token;
        // The id and its signature travel as separate arguments, and each call makes a new id.
        String transactionKey = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(transactionKey);
        apiService.getProfileData(authToken, hash, transactionKey).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable throwable) {
                // Hides loading and shows a generic error; the exception thrown and caught below
                // only prints a stack trace.
                view.hideLoading();
                view.showError("An error occured when communicating with the server.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                view.hideLoading();
                ProfileResponse profileResponse = response.body();
                // Status 1 is the success case; a success without data changes nothing beyond
                // hiding the loader.
                if (profileResponse != null && profileResponse.getStatus()==1 ) {
                    if (profileResponse.getData() != null) {
                        view.showProfile(profileResponse.getData());
                    }
                } else {
                    // Only a code equal to AppConfig.defaultTimeout shows a message; a null body,
                    // which Retrofit gives for non-2xx replies, or any other code ends silently.
                    if(profileResponse != null && profileResponse.getCode()== AppConfig.defaultTimeout){
                        view.showError("Session Expire!");
                    }
                }
            }
        });
    }

    @Override
    public void getBalance(String token, boolean shouldLoadRepeat) {
        String authToken="Bearer "+token;
        String transactionKey = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(transactionKey);
       // Unlike getProfile, the id goes inside the JSON body under tnp while the signature is a
       // separate argument.
       JsonObject extras=new JsonObject();
       extras.addProperty("tnp", transactionKey);
       // Captured now so the response can tell whether cancelPending ran while the request was in
       // flight.
       final int generation = balanceGeneration;
        apiService.getBalanceComm(authToken, hash, extras).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable throwable) {
                // A failed balance call tells the view nothing.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                // Scheduled before the body is checked, so an error status or an empty body still
                // keeps polling. Only onFailure or an intervening cancelPending ends the loop.
                if(shouldLoadRepeat && generation == balanceGeneration){
                    scheduleBalanceRefresh(token);
                }
                ResponseEnvelope homeResponse = response.body();
                if (homeResponse != null) {
                    // Only status 1 updates the view; a missing status parses as 0 and is ignored.
                    if (homeResponse.getStatus()==1) {
                        view.showHomeData(homeResponse.getData());
                    }
                }
            }
        });
    }

    @Override
    public void getIp() {
        // Uses the separate IP service, with no token or signature; the json argument is passed as
        // is.
        apiServiceIP.getIp("json").enqueue(new Callback<IpResponse>() {
            @Override
            public void onFailure(Call<IpResponse> call, Throwable throwable) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
                IpResponse loginResponse = response.body();
                if (loginResponse != null) {
                   view.setIp(loginResponse.getIp());
                }
            }
        });
    }

    @Override
    public void transferBonus(String token) {
        view.showLoading();
        String authToken="Bearer "+token;
        String transactionKey = BookUtils.generateUniqueId();
        String hash = BookUtils.signWithHmacSha256(transactionKey);
        apiService.getBonusTransfer(authToken, hash, transactionKey).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                view.hideLoading();
                view.showError("An error occured when communicating with the server.");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               view.hideLoading();
                JsonObject loginResponse = response.body();
                // The whole JSON body goes to the view unparsed; a null body only hides the
                // loader.
                if (loginResponse != null) {
                     view.showBonusTransfer(loginResponse);
                }
            }
        });
    }
}

/*
 * Fetches the bet history list and the account balance over Retrofit and pushes the results to the
 * attached view. Each load builds a bearer header from the token and generates a fresh unique id.
 * The id is signed with HMAC-SHA256, sent as the "tnp" field, and the signature goes as a separate
 * argument. Calls are enqueued asynchronously, so attachView must run first; loadBetHistory
 * touches the view before sending, and both callbacks use it. Only the history call drives
 * progress and error messages; the balance call changes the view only on success.
 */
package com.app.best.ui.teenpatti_bets;

import com.app.best.service.ApiService;
import com.app.best.ui.bet_history.model.BetHistoryResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BetHistoryPresenter implements BetHistoryContract.Presenter {

    public BetHistoryContract.View2 view;

    private ApiService historyService;
    private ApiService balanceService;

    /**
     * The first service handles history requests and the second handles balance requests; the
     * factory takes both from the same provider.
     */
    public BetHistoryPresenter(ApiService apiService,ApiService apiService2) {
        this.historyService = apiService;
        this.balanceService = apiService2;
    }

    @Override
    public void attachView(BetHistoryContract.View2 view) {
        this.view = view;
    }


    @Override
    public void loadBalance(String token) {
        String bearrerToken = "Bearer " + token;
        String uniqueId = BookUtils.generateUniqueId();
        // The signature covers only the unique id, so each request carries a matching id and
        // signature pair.
        String hashedString = BookUtils.signWithHmacSha256(uniqueId);

        JsonObject loginInput = new JsonObject();
        loginInput.addProperty("tnp",uniqueId);

        Call<ResponseEnvelope> call = this.balanceService.getBalanceComm(bearrerToken,hashedString,loginInput);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope model = response.body();
                if(model != null){
                    // The view updates only on status 1 with non-null data; any other reply,
                    // including a null body, is dropped without telling the user.
                    if(model.getStatus() == 1){
                        if (model.getData() != null) {
                            view.showBalance(model.getData());
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // The exception is created only to print a stack trace; nothing is thrown and the
                // view is not notified.
                InterruptedException i = new InterruptedException("An error occured when communicating with the server.");
                i.printStackTrace();;
            }
        });
    }


    @Override
    public void loadBetHistory(String token, JsonObject loginInput) {
        // Progress is shown before the request is built, so the indicator spans the whole round
        // trip; both callbacks hide it again.
        this.view.showProgress();

        String bearrerToken = "Bearer " + token;
        String uniqueId = BookUtils.generateUniqueId();
        String hashedString = BookUtils.signWithHmacSha256(uniqueId);
        // This writes into the caller's JSON object, so a reused params object carries the newest
        // tnp value.
        loginInput.addProperty("tnp",uniqueId);

        Call<BetHistoryResponse> call = this.historyService.getTeenPattiBetHistory(bearrerToken,hashedString,loginInput);
        call.enqueue(new Callback<BetHistoryResponse>() {
            @Override
            public void onResponse(Call<BetHistoryResponse> call, Response<BetHistoryResponse> response) {
                view.hideProgress();
                BetHistoryResponse model = response.body();
                if(model != null){
                    if(model.getStatus() == 1){
                        view.showBetHistory(model.getData());
                    }else{
                        // A non-1 status reaches the view only when the code equals the configured
                        // session-timeout code; other failure codes leave the screen as it was,
                        // with no message.
                        if(model.getCode() == AppConfig.defaultTimeout){
                            view.handleSessionExpired();
                        }
                    }
                }else{
                    // Retrofit gives a null body for unsuccessful HTTP responses, so those end up
                    // here with the generic error.
                    view.showError("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<BetHistoryResponse> call, Throwable t) {
                view.hideProgress();
                InterruptedException i = new InterruptedException("An error occured when communicating with the server.");
                i.printStackTrace();
                view.showError("Something went wrong..");
            }
        });
    }
}

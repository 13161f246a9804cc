/*
 * Loads the user's balance for the stake screen. loadBalance builds a Bearer header from the
 * session id, adds a fresh tnp to a new JSON body, and passes that tnp through
 * BookUtils.signWithHmacSha256 as a separate argument before enqueuing the call. attachView must
 * run first, because the callback calls view without a null check.
 */
package com.app.best.ui.bet_stake;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BetStakePresenter implements BetStakeContract.Presenter {
    private ApiService stakeService;
    public BetStakeContract.View2 view;


    public BetStakePresenter(ApiService stakeService) {
        this.stakeService = stakeService;
    }

    @Override
    public void attachView(BetStakeContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBalance(String _sessionId) {
        String _authString = "Bearer " + _sessionId;
        String _tnp = BookUtils.generateUniqueId();
        String _signedTnp = BookUtils.signWithHmacSha256(_tnp);

        JsonObject apiFields = new JsonObject();
        apiFields.addProperty("tnp",_tnp);

        Call<ResponseEnvelope> call = stakeService.getBalanceComm(_authString,_signedTnp,apiFields);
        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope envelope = response.body();
                // Status 1 with non-null data goes to showBalance. Otherwise, a code equal to
                // AppConfig.defaultTimeout calls onSessionExpired. A null body or any other code
                // does nothing.
                if (envelope != null && envelope.getStatus() == 1) {
                    HomeData balanceData = envelope.getData();
                    if (balanceData!=null)
                    {
                        view.showBalance(balanceData);
                    }
                }else
                if (envelope != null && envelope.getCode()==AppConfig.defaultTimeout)
                {
                    view.onSessionExpired();
                }

            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {

                // A network failure only prints a stack trace. The screen keeps its last balance
                // and shows no message.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}

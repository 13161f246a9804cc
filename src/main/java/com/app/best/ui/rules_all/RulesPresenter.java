/*
 * Runs the two network calls behind the rules screen and reports the results to the attached view.
 * Each call sends "Bearer " plus the token, a freshly made id and that id's signature from
 * BookUtils. The balance call puts the id in a JSON body under "tnp", while the rules call passes
 * it directly. attachView must be called before either load, because loadRules and the callbacks
 * use the view without a null check.
 */
package com.app.best.ui.rules_all;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.rules_all.response.RulesResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RulesPresenter implements RulesContract.Presenter {


    public RulesContract.View2 view;
    private ApiService apiService;


    public RulesPresenter(ApiService apiService) {
        this.apiService = apiService;
    }


    @Override
    public void attachView(RulesContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBalance(String token) {

        String token2 = "Bearer " + token;

        // A new id and signature are made for each call and sent together.
        String uuid = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(uuid);


        JsonObject fields = new JsonObject();

        fields.addProperty("tnp", uuid);

        apiService.getBalanceComm(token2, signature, fields).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope responseEnvelope = response.body();

                // Only a body with status 1 and data reaches the view. Any other reply is dropped
                // without telling the view, including an HTTP error, whose body() is null.
                if (responseEnvelope != null && responseEnvelope.getStatus() == 1 && responseEnvelope.getData() != null) {

                    view.showBalance(responseEnvelope.getData());

                }


            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {

                // On failure, only a stack trace is logged, and the header keeps its previous
                // values.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void loadRules(String token) {

        // Progress is shown before the request, and both callbacks hide it first.
        view.showProgress();
        String token2 = "Bearer " + token;
        String uuid = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(uuid);

       apiService.getRulesList(token2, signature, uuid).enqueue(new Callback<RulesResponse>() {
           @Override
           public void onResponse(Call<RulesResponse> call, Response<RulesResponse> response) {

               view.hideProgress();

               RulesResponse results = response.body();
               if (results != null) {

                   // Status 1 passes the data on; it may still be null, which showRules treats as
                   // no data. A code equal to AppConfig.defaultTimeout ends the session. Any other
                   // status only hides the progress.
                   if (results.getStatus() == 1) {

                       view.showRules(results.getData());

                   } else if (results.getCode() == AppConfig.defaultTimeout) {

                       view.logout();

                   }

               } else {

                   // A missing body, as with a non-2xx reply, is treated as no data:
                   // showRules(null) shows the no-data view, then the error toast appears.
                   view.showRules(null);
                   view.showError("Something went wrong..");

               }


           }

           @Override
           public void onFailure(Call<RulesResponse> call, Throwable t) {

               view.hideProgress();
               // A network failure shows the no-data view but no toast.
               view.showRules(null);

               try {
                   throw new InterruptedException("An error occured when communicating with the server.");
               } catch (InterruptedException e) {

                   e.printStackTrace();
               }

           }
       });
    }
}

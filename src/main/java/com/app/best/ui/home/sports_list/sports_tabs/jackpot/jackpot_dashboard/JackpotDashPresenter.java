/*
 * Fetches the balance and the jackpot dashboard over Retrofit and forwards the results to the
 * attached view. attachView must be called first, because both callbacks use view directly. Each
 * request prefixes the token with "Bearer " and sends a fresh tnp id together with its hash from
 * BookUtils. The balance call sends tnp in a JSON body, while the dashboard call passes it as its
 * own argument. Only a response with status 1 counts as success.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model.DashboardResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JackpotDashPresenter implements JackpotDashContract.Presenter {


    public JackpotDashContract.View2 view;
    private ApiService jackpotService;
    private ApiService balanceService;

    public JackpotDashPresenter(ApiService service, ApiService balanceService) {

        this.jackpotService = service;
        this.balanceService = balanceService;
    }

    @Override
    public void attachView(JackpotDashContract.View2 view) {
        this.view = view;
    }

    @Override
    public void fetchBalance(String token) {

        token = "Bearer " + token;

        // A new tnp is made for each request, and the hash is computed from that same tnp value.
        String tnp           = BookUtils.generateUniqueId();
        String hash          = BookUtils.signWithHmacSha256(tnp);
        JsonObject postParam = new JsonObject();
        postParam.addProperty("tnp", tnp);

        balanceService.getBalanceComm(token, hash, postParam).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope data = response.body();

                // A null body, a status other than 1 or null data is dropped without telling the
                // view, so the header keeps its placeholders.
                if (data != null){
                    if (data.getStatus() == 1){
                        if (data.getData() != null){
                            view.showBalance(data.getData());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // On failure this only prints a stack trace; the view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchJackpots(String token, String userId, boolean show) {

        // The loading dialog is shown, and on a response hidden again, only when show is true.
        if (show)
            view.showProgress();

        // Append the word Bearer to the token value string
        token = "Bearer " + token;


        // Generate unique id
        String tnp = BookUtils.generateUniqueId();

        // Sign tnp
        String hash = BookUtils.signWithHmacSha256(tnp);

        jackpotService.getJackpotDashboardList(token, hash, userId, tnp).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                if (show)
                    view.hideProgress();

                DashboardResponse responseData = response.body();
                if (responseData != null){

                    if (responseData.getStatus() == 1){
                        // The data may be null; showJackpots then shows its no-data view.
                        view.showJackpots(responseData.getData());
                    }

                    else{
                        // A code equal to AppConfig.defaultTimeout shows the session-expired
                        // dialog; any other failure code shows a generic toast.
                        if (responseData.getCode() == AppConfig.defaultTimeout){
                            view.onSessionExpired();
                        }
                        else{
                            view.showMessage("Something went wrong..");
                        }
                    }

                }
                else{
                    view.showMessage("Something went wrong..");
                }

            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                // On network failure the dialog is dismissed whatever show was, and a generic
                // toast follows.
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");

                } catch (InterruptedException e) {

                    e.printStackTrace();
                    view.showMessage("Something went wrong..");

                }
            }
        });
    }
}

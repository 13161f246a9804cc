/*
 * Fetches the live casino tab names through the second API service and sends each outcome to the
 * attached view. Each request is sent with a bearer token, a fresh nonce and a signature made from
 * that nonce. Retrofit runs the callback on the main thread, where the response is turned into
 * tabs, a session-expired dialog or an error message. attachView must be called before
 * loadGameTabs, because the callbacks use view without a null check.
 */
package com.app.best.ui.home.sports_list.live_casino;

import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabResponse;
import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveCasinoPresenter implements LiveCasinoContract.Presenter {

    ApiService apiService;
    ApiServiceTwo apiServiceTwo;

    public LiveCasinoPresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    private LiveCasinoContract.View2 view;

    @Override
    public void attachView(LiveCasinoContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadGameTabs(String token, String type, String provider,String category, int pageNumber, boolean isFirstRequest) {
        // showBanner is set by the fragment's initialize, so only the first load after it shows
        // the progress dialog.
        if (AppConfig.showBanner){
            view.showProgress();
            AppConfig.showBanner = false;
        }
        String tokenString = "Bearer " + token;
        // A new nonce is made for each request, and BookUtils signs it; both are sent along with
        // the query values.
        String nonce = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(nonce);
        Call<GameTabResponse> call =  apiServiceTwo.getGameTabList(tokenString,signature,type,provider,category,pageNumber,nonce);

        call.enqueue(new Callback<GameTabResponse>() {
            @Override
            public void onResponse(Call<GameTabResponse> call, Response<GameTabResponse> response) {
                // Progress is hidden on every response, even if it was never shown.
                view.hideProgress();
                GameTabResponse responseData = response.body();

                // The cases are checked in order: status 1 shows the tabs, a code equal to
                // AppConfig.defaultTimeout ends the session, a server message is shown, and
                // otherwise a generic error is shown.
                if (responseData != null && responseData.getStatus() == 1) {
                    view.showTabs(responseData.getTabs());
                }else if(responseData != null && responseData.getCode() != null && responseData.getCode() == AppConfig.defaultTimeout){
                    view.handleSessionExpired();
                }
                else if (responseData != null && responseData.getMessage() != null) {
                    view.showError(responseData.getMessage());
                    // The view gets an empty list, so its no-data view appears.
                    view.showTabs(null);
                }
                else {
                    view.showTabs(null);
                    view.showError("Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<GameTabResponse> call, Throwable t) {
                try {
                    view.hideProgress();
                    view.showTabs(null);
                    // The exception is caught just below, so the failure only prints a stack trace
                    // after the view is cleared.
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

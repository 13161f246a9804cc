/*
 * Requests the tab list for a game category from ApiServiceTwo and passes the outcome to the
 * attached view. attachView must run before loadGameTabs, because both the loading call and the
 * async callbacks use the view field. Every outcome ends with hideLoading, and every failing case
 * also calls showTabs(null), so the view falls back to its no-data state.
 */
package com.app.best.ui.home.sports_list.indian_games;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameListPresenter implements GameListContract.Presenter {
    private GameListContract.GameListView view;
    ApiService apiService;
    ApiServiceTwo apiServiceTwo;

    public GameListPresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    @Override
    public void attachView(GameListContract.GameListView view) {
        this.view = view;
    }

    @Override
    public void loadGameTabs(String authToken, String tabName, String providerName, String providerFilter, int page, boolean shouldScroll) {


        // The fragment's initScreen sets showPromo true, so only the first request after that
        // shows the loading dialog; later requests load without it.
        if (AppConfig.showPromo) {
            view.showLoading();
            AppConfig.showPromo = false;
        }

        // Turns the stored token into a Bearer authorization value.
        authToken = "Bearer " + authToken;
        // A fresh id is made for each call and signed with HMAC-SHA256; both the id and its
        // signature go with the request.
        String uniqueKey = BookUtils.generateUniqueId();
        String key = BookUtils.signWithHmacSha256(uniqueKey);

        ApiServiceTwo service = this.apiServiceTwo;
        Call<GameTabResponse> call = service.getGameTabList(authToken, key, tabName, providerName, providerFilter, page, uniqueKey);
        call.enqueue(new Callback<GameTabResponse>() {
            @Override
            public void onResponse(Call<GameTabResponse> call, Response<GameTabResponse> response) {
                view.hideLoading();
                GameTabResponse data = response.body();
                // Status 1 means success. Otherwise, a code equal to AppConfig.defaultTimeout
                // opens the session-expired dialog, a server message is shown as a toast, and
                // anything else shows a generic message.
                if (data != null && data.getStatus() == 1) {
                    view.showTabs(data.getTabs());

                } else if (data != null && data.getCode() != null && data.getCode() == AppConfig.defaultTimeout) {
                    view.showAccessError();

                } else if (data != null && data.getMessage() != null) {
                    view.showError(data.getMessage());
                    view.showTabs(null);
                } else {
                    view.showTabs(null);
                    view.showError("Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<GameTabResponse> call, Throwable t) {
                // On a network failure, loading is cleared and the no-data view is shown; the
                // error only goes to the log, and no message reaches the user.
                try {
                    view.hideLoading();
                    view.showTabs(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Runs the game tab's four network requests through ApiServiceTwo and reports the results to the
 * attached view. Each method prefixes the raw token with "Bearer ", enqueues a Retrofit call, and
 * in the callback first hides the loading dialog and then branches. Status 1 is success, and a
 * code equal to AppConfig.defaultTimeout means the session expired. Anything else becomes an error
 * toast or, for game URLs, a null URL. Every method and callback uses the view field without a
 * null check, so attachView must run before any request.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.event_list.response.GameUrlResponse;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveGamePresenterImpl implements LiveGameContract.LiveGamePresenter {
    private ApiService apiService;
    private LiveGameContract.LiveGameView view;

    ApiServiceTwo apiServiceTwo;

    public LiveGamePresenterImpl(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    @Override
    public void detachView() {
    }

    @Override
    public void attachView(LiveGameContract.LiveGameView view) {
        this.view = view;
    }

    /**
     * Reports success with the server's message, and the view's showSuccess then reloads the list
     * without a loading dialog.
     */
    @Override
    public void addFavGame(String token, String productCode, JsonObject formFields) {
        view.showLoading();

        String bearerToken = "Bearer " + token;

        apiServiceTwo.addFavGame(bearerToken, productCode, formFields).enqueue(new Callback<FavGameResponse>() {
            @Override
            public void onFailure(Call<FavGameResponse> call, Throwable throwable) {
                try {
                    view.hideLoading();
                    view.showError("Something went wrong!");
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<FavGameResponse> call, Response<FavGameResponse> response) {
                view.hideLoading();
                FavGameResponse favGameResponse = response.body();
                // Retrofit leaves body() null for a non-2xx reply, so that case falls through to
                // the fallback error text.
                if (favGameResponse != null && favGameResponse.getStatus() == 1) {
                    view.showSuccess(favGameResponse.getMessage());
                } else if (favGameResponse != null && favGameResponse.getCode() != null && favGameResponse.getCode() == AppConfig.defaultTimeout) {
                    view.showSessionExpired();
                } else {
                    view.showError(favGameResponse != null && favGameResponse.getMessage() != null ? favGameResponse.getMessage() : "Something went wrong!");
                }
            }
        });
    }

    @Override
    public void loadGameTabs(String token,
                             String gameTab,
                             String selectedTab,
                             String tabName,
                             int page,
                             int requestType) {

        // Type 2 is the quiet refresh after a favourite is added, so no dialog is shown.
        // hideLoading still runs in the callbacks, and dismissing a dialog that is not showing
        // does nothing.
        if (requestType != 2) view.showLoading();

        String bearerToken = "Bearer " + token;
        // A new id is made for every request and sign is computed from it, so both must come from
        // the same id and be sent together.
        String uniqueId = BookUtils.generateUniqueId();
        String sign = BookUtils.signWithHmacSha256(uniqueId);

        // The three strings go on in the order received: from the fragment these are main tab
        // name, tab name and selected menu tab, followed by the page number.
        apiServiceTwo.getGameTabList(bearerToken, sign, gameTab, selectedTab, tabName, page, uniqueId).enqueue(new Callback<GameTabResponse>() {
            @Override
            public void onFailure(Call<GameTabResponse> call, Throwable throwable) {
                // A failed list load only hides the dialog; no error is shown and the current grid
                // stays as it was.
                try {
                    view.hideLoading();
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<GameTabResponse> call, Response<GameTabResponse> response) {
                view.hideLoading();
                GameTabResponse gameTabResponse = response.body();
                if (gameTabResponse != null && gameTabResponse.getStatus() == 1) {
                    // requestType comes back as showAnimation so the view knows whether to append
                    // (1) or replace. The menu names come from productArr, not from the tabs
                    // field.
                    view.showGames(gameTabResponse.getGames(), gameTabResponse.getLoadMore(), requestType);
                    view.setTabNames(gameTabResponse.getProductArrays());
                } else if (gameTabResponse != null && gameTabResponse.getCode() != null && gameTabResponse.getCode() == AppConfig.defaultTimeout) {
                    view.showSessionExpired();
                } else if (gameTabResponse != null && gameTabResponse.getMessage() != null) {
                    view.showError(gameTabResponse.getMessage());
                } else view.showError("Something went wrong!");
            }
        });
    }

    @Override
    public void loadLiveGameUrl(String token, String productCode, JsonObject formFields) {
        view.showLoading();
        String bearerToken = "Bearer " + token;
        // loadCasinoGameUrl below follows the same steps and branches and differs only in calling
        // getCasinoGameUrl.
        apiServiceTwo.getLiveGame3Url(bearerToken, productCode, formFields).enqueue(new Callback<GameUrlResponse>() {
            @Override
            public void onFailure(Call<GameUrlResponse> call, Throwable throwable) {
                try {
                    view.hideLoading();
                    // A failed call still reaches openGame with null, which the view shows as its
                    // no-game state.
                    view.openGame(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<GameUrlResponse> call, Response<GameUrlResponse> response) {
                view.hideLoading();
                GameUrlResponse gameUrlResponse = response.body();
                // If the body is null, or the status is neither 1 nor 0 and the code does not
                // match, the dialog is hidden and the view gets no other callback.
                if (gameUrlResponse != null && gameUrlResponse.getStatus() == 1) {
                    view.openGame(gameUrlResponse.getGameUrl());
                } else if (gameUrlResponse != null && gameUrlResponse.getCode() != null && gameUrlResponse.getCode() == AppConfig.defaultTimeout) {
                    view.showSessionExpired();
                } else if (gameUrlResponse != null && gameUrlResponse.getStatus() == 0) {
                    view.openGame(null);
                }
            }
        });
    }

    @Override
    public void loadCasinoGameUrl(String token, String gameCode, JsonObject formFields) {
        view.showLoading();
        String bearerToken = "Bearer " + token;
        // Same handling as loadLiveGameUrl: status 1 opens the returned URL, a matching code
        // expires the session, and status 0 or a failure passes null.
        apiServiceTwo.getCasinoGameUrl(bearerToken, gameCode, formFields).enqueue(new Callback<GameUrlResponse>() {
            @Override
            public void onFailure(Call<GameUrlResponse> call, Throwable throwable) {
                try {
                    view.hideLoading();
                    view.openGame(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<GameUrlResponse> call, Response<GameUrlResponse> response) {
                view.hideLoading();
                GameUrlResponse gameUrlResponse = response.body();
                if (gameUrlResponse != null && gameUrlResponse.getStatus() == 1) {
                    view.openGame(gameUrlResponse.getGameUrl());
                } else if (gameUrlResponse != null && gameUrlResponse.getCode() != null && gameUrlResponse.getCode() == AppConfig.defaultTimeout) {
                    view.showSessionExpired();
                } else if (gameUrlResponse != null && gameUrlResponse.getStatus() == 0) {
                    view.openGame(null);
                }
            }
        });
    }
}

/*
 * Sends the requests behind the event-list screen and passes each result to the attached view.
 * attachView must run first, because every load uses the view, and loadEventList uses it before
 * the request is even sent. Each request makes a fresh id with BookUtils and signs it with
 * HMAC-SHA256. The balance call puts the id in a JSON body, while the two list calls pass it as a
 * separate argument. For the list calls, each response leads to one of three results: showing the
 * data, showing the session dialog when the body's code equals AppConfig.defaultTimeout, or
 * showing an empty list.
 */
package com.app.best.ui.event_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.event_list.response.GameListResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.home.sports_list.model.EventListResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventListPresenter implements EventListContract.Presenter {

    /**
     * Set only by attachView. Callbacks call it without a null check.
     */
    public EventListContract.View2 view;

    private ApiService apiService;
    private ApiServiceTwo apiServiceTwo;

    public EventListPresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    @Override
    public void attachView(EventListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBalance(String token) {
        // The request carries a generated id in the body and its signature in the header
        String uniqueId = BookUtils.generateUniqueId();
        String signature = BookUtils.signWithHmacSha256(uniqueId);
        JsonObject requestBody = new JsonObject();
        // The generated id goes in the body under the key "tnp", and its signature goes in the
        // header argument.
        requestBody.addProperty("tnp", uniqueId);

        Call<ResponseEnvelope> call = apiService.getBalanceComm(
                "Bearer " + token, signature,
                requestBody
        );

        call.enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {

                ResponseEnvelope responseBody = response.body();

                // Only status 1 with data reaches the view. Any other body, or a null body, leaves
                // the balance shown as it was.
                if (responseBody != null) {
                    if (responseBody.getStatus() == 1 && responseBody.getData() != null) {
                        view.showBalance(responseBody.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // A failed balance call only prints a stack trace. The view is not told.
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The casino lobby: GET casino/game-list without a product, shown like the event list. */
    @Override
    public void loadCasinoGames(String token) {
        String uniqueId = BookUtils.generateUniqueId();
        // Both the signature and the plain id are sent, and no progress dialog is shown for this
        // load.
        apiServiceTwo.getCasinoGame("Bearer " + token, BookUtils.signWithHmacSha256(uniqueId), uniqueId).enqueue(new Callback<GameListResponse>() {
            @Override
            public void onResponse(Call<GameListResponse> call, Response<GameListResponse> response) {
                GameListResponse body = response.body();
                // Status 1 passes the data on, even if it is null, which the view shows as no
                // data. The timeout code shows the session dialog. Any other body, including a
                // null one, clears the lobby.
                if (body != null && body.getStatus() == 1) {
                    view.showCasinoGames(body.getData());
                } else if (body != null && body.getCode() == AppConfig.defaultTimeout) {
                    view.showNoInternet();
                } else view.showCasinoGames(null);
            }

            @Override
            public void onFailure(Call<GameListResponse> call, Throwable t) {
                // A transport failure also clears the lobby, so the no-data view appears.
                view.showCasinoGames(null);
            }
        });
    }

    @Override
    public void loadEventList(String token) {
        // Because the flag is cleared right after, only the first event-list load of a view
        // instance shows the loading dialog.
        if (view.isBackPressEnabled()) {
            view.showProgress();
            view.disableBackPress();
        }

        String uniqueId = BookUtils.generateUniqueId();
        // Along with the signature and the id, a fixed "desktop" argument is sent.
        Call<EventListResponse> call = apiServiceTwo.getHomeEventList(
                "Bearer " + token,
                BookUtils.signWithHmacSha256(uniqueId),
                uniqueId,
                "desktop"
        );

        call.enqueue(new Callback<EventListResponse>() {
            @Override
            public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                // Progress is hidden for every response before the body is checked.
                view.hideProgress();
                EventListResponse body = response.body();
                if (body != null && body.getStatus() == 1) {
                    view.showEvents(body.getData().getItems());
                } else if (body != null && body.getCode() == AppConfig.defaultTimeout) {
                    view.showNoInternet();
                } else if (body != null && body.getStatus() == 0){
                    view.showEvents(null);
                }
            }

            @Override
            public void onFailure(Call<EventListResponse> call, Throwable t) {
                try {
                    // On failure the dialog is hidden and the list emptied, then a stack trace is
                    // printed.
                    view.hideProgress();
                    view.showEvents(null);
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

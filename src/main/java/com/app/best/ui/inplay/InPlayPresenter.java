/*
 * Fetches the grouped match list for the attached view through an asynchronous Retrofit call, then
 * reports progress, data or a session error back to that view. attachView must run before
 * loadMatches, because both the progress call and the callbacks use the stored view. The static
 * AppConfig.soundEnabled flag limits the progress dialog to the first load after the fragment sets
 * the flag.
 */
package com.app.best.ui.inplay;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.inplay.model.ApiResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InPlayPresenter implements InPlayContract.Presenter {

    private InPlayContract.View2 view;
    private ApiService apiService;
    ApiServiceTwo apiServiceTwo;

    public InPlayPresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        this.apiService = apiService;
        this.apiServiceTwo = apiServiceTwo;
    }

    @Override
    public void attachView(InPlayContract.View2 view2) {
        this.view = view2;
    }

    /**
     * Sends the token as a Bearer header, plus a new random id and its signature from BookUtils,
     * with "desktop" as the last argument. A body with status 1 goes to showMatches; otherwise, a
     * code equal to AppConfig.defaultTimeout triggers showNetworkError. A null body, any other
     * code, or a transport failure only hides the progress dialog and, for a failure, prints a
     * stack trace.
     */
    @Override
    public void loadMatches(String token) {

        if(AppConfig.soundEnabled){
            view.showProgress();
            AppConfig.soundEnabled=false;
        }
        String authToken = "Bearer " + token;
        String randomKey = BookUtils.generateUniqueId();
        String xHeader = BookUtils.signWithHmacSha256(randomKey);

        Call<ApiResponse> call = apiService.getInplayMatchList(authToken, xHeader, randomKey, "desktop");
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                view.hideProgress();
                ApiResponse apiResponse = response.body();

                if (apiResponse != null) {
                    if (apiResponse.getStatus() == 1) {
                        view.showMatches(apiResponse.getData());
                    } else if (apiResponse.getCode() == AppConfig.defaultTimeout) {
                        view.showNetworkError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                view.hideProgress();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

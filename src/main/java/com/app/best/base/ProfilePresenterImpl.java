/*
 * Presenter that calls ApiServiceTwo for profile data and bonus transfers and reports results to
 * the attached View2 or to the calling activity. Each request sends the token with a Bearer
 * prefix, a fresh id from BookUtils and the value signWithHmacSha256 gives for that id. Requests
 * run asynchronously through Retrofit's enqueue.
 */
package com.app.best.base;

import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.my_profile.ProfileResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenterImpl implements ProfileContract.Presenter {

    /**
     * Must be set through attachView before either request method runs, because both call
     * showLoading on it straight away.
     */
    public ProfileContract.View2 view;
    private ApiServiceTwo apiService;

    public ProfilePresenterImpl(ApiServiceTwo apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(ProfileContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadProfile(String userToken, android.view.View view) {

        this.view.showLoading();
        String userTokenValue = "Bearer " + userToken;
        String uniqueId = BookUtils.generateUniqueId();
        String level1Value = BookUtils.signWithHmacSha256(uniqueId);

        apiService.getProfileData(userTokenValue, level1Value, uniqueId).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // The method's android.view.View parameter shadows the field named view, so the
                // presenter's View2 has to be reached through ProfilePresenterImpl.this.
                ProfilePresenterImpl.this.view.hideLoading();
                ProfileResponse profileResponse = response.body();
                // Processing stops on a null body, which Retrofit returns for unsuccessful HTTP
                // responses, or on any status other than 1; only a code equal to
                // AppConfig.defaultTimeout shows the session-expired message, and other failures
                // show nothing.
                if (profileResponse == null || profileResponse.getStatus() != 1) {
                    if (profileResponse != null && profileResponse.getCode() == AppConfig.defaultTimeout) {
                        ProfilePresenterImpl.this.view.showSessionExpired("Session Expire!");
                    }
                    return;
                }

                if (profileResponse.getData() != null) {
                    // Here view is the android.view.View passed into loadProfile, handed back
                    // unchanged to showProfile.
                    ProfilePresenterImpl.this.view.showProfile(profileResponse.getData(), view);
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // A network failure only hides the loader and prints a stack trace; the View2
                // receives no error callback.
                ProfilePresenterImpl.this.view.hideLoading();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendBonusTransfer(String userToken, BaseActivityV2 activityV2, BaseActivity3 activity3, int type) {
        this.view.showLoading();
        String userTokenValue = "Bearer " + userToken;
        String uniqueId = BookUtils.generateUniqueId();
        String level1Value = BookUtils.signWithHmacSha256(uniqueId);

        this.apiService.getBonusTransfer(userTokenValue, level1Value, uniqueId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideLoading();
                JsonObject res = response.body();
                if (res != null) {
                    // A type of 1 reports to activity3 and any other value reports to activityV2,
                    // so only the chosen activity has to be non-null.
                    if (type == 1) {
                        activity3.showApiMessage(res);
                    } else {
                        activityV2.showApiMessage(res);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}

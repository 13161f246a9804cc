/*
 * Fetches the user profile for the referral screen over Retrofit and reports loading, data or
 * session expiry back to the attached view. attachView must be called before loadProfile, because
 * loadProfile and its callbacks use view directly.
 */
package com.app.best.ui.referral_code;

import com.app.best.service.ApiService;
import com.app.best.ui.my_profile.ProfileResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralPresenterImpl implements ReferralContract.Presenter {


    private ApiService apiService;
    public ReferralContract.View view;

    public ReferralPresenterImpl(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(ReferralContract.View view) {
        this.view = view;
    }


    @Override
    public void loadProfile(String bearer) {
        view.showLoading();
        // For a token "abc" the request carries "Bearer abc", a fresh id from
        // BookUtils.generateUniqueId and the value signWithHmacSha256 returns for that id; enqueue
        // then runs the call asynchronously.
        bearer = "Bearer " + bearer;
        String uniqueId = BookUtils.generateUniqueId();
        String signValue = BookUtils.signWithHmacSha256(uniqueId);

        Call<ProfileResponse> call = apiService.getProfileData(bearer, signValue, uniqueId);

        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call,
                                   Response<ProfileResponse> response) {
                view.hideLoading();
                ProfileResponse apiResponse = response.body();

                // Only status 1 counts as success; a null body, which Retrofit gives for an
                // unsuccessful HTTP reply, falls to the else branch.
                if (apiResponse != null && apiResponse.getStatus() == 1) {
                    view.showProfile(apiResponse.getData());
                } else {
                    // A reply whose code equals AppConfig.defaultTimeout means the session has
                    // expired; any other failure ends with the dialog hidden and nothing shown.
                    if (apiResponse != null && apiResponse.getCode() == AppConfig.defaultTimeout) {
                        view.onSessionExpired();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // On a transport failure the dialog is hidden and only a stack trace is printed,
                // so the user sees no message.
                view.hideLoading();
                try {
                    throw new InterruptedException("An error occured when communicating with " +
                            "the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        });
    }
}

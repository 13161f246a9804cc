/*
 * Fetches the profile for an attached view. fetchProfile shows progress and sends the bearer token
 * plus a fresh id and its HMAC-SHA256 signature, and the Retrofit callback hides progress before
 * routing the result. attachView must come first, since every step goes through view.
 */
package com.app.best.ui.my_profile;

import com.app.best.service.ApiService;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenter implements ProfileContract.Presenter {

    public ProfileContract.View view;
    private ApiService apiService;

    public ProfilePresenter(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void attachView(ProfileContract.View view) {
        this.view = view;
    }

    @Override
    public void fetchProfile(String token) {
        view.showProgress();
        String mainToken = "Bearer " + token;
        String generateUniqueId = BookUtils.generateUniqueId();
        // The id and its signature are built anew for each call and sent together in the same
        // request.
        String extToken = BookUtils.signWithHmacSha256(generateUniqueId);
        apiService.getProfileData(mainToken, extToken, generateUniqueId).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                view.hideProgress();
                ProfileResponse profileResponse = response.body();
                // Status 1 with non-null data shows the profile. A status other than 1 whose code
                // equals AppConfig.defaultTimeout forces logout. Anything else, including a null
                // body, ends with only the dialog hidden.
                if (profileResponse != null && profileResponse.getStatus() == 1) {
                    if (profileResponse.getData() != null) {
                        view.showProfile(profileResponse.getData());
                    }
                } else if (profileResponse != null && profileResponse.getCode() == AppConfig.defaultTimeout) {
                    view.forceLogout();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // A network failure hides the dialog and prints a stack trace; the view shows no
                // message.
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

/*
 * Dagger factory for the profile presenter. get delegates to createPresenter, which asks
 * ProfileModule for a presenter using the ApiService from its provider, so each get builds a new
 * presenter.
 */
package com.app.best.ui.my_profile;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfileContract.Presenter> {
    private final ProfileModule module;
    private final Provider<ApiService> apiServiceProvider;

    public ProfilePresenterFactory(ProfileModule module, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }


    public ProfileContract.Presenter createPresenter() {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static path for callers that already hold the module and an ApiService, bypassing the
     * provider.
     */
    public static ProfileContract.Presenter provideProfilePresenter(ProfileModule instance, ApiService apiService) {
        return Preconditions.checkNotNull(instance.providePresenter(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }
    @Override
    public ProfileContract.Presenter get() {
        return createPresenter();
    }
}

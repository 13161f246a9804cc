/*
 * Dagger-style factory that builds a ProfileContract.Presenter by taking an ApiServiceTwo from its
 * provider and passing it to PresenterModule.
 */
package com.app.best.base;

import com.app.best.service.ApiServiceTwo;

public final class PresenterFactory implements dagger.internal.Factory<ProfileContract.Presenter> {
    private PresenterModule module;

    private javax.inject.Provider<ApiServiceTwo> apiService;

    public PresenterFactory(PresenterModule module, javax.inject.Provider<ApiServiceTwo> apiService) {
        this.module = module;
        this.apiService = apiService;
    }

    /**
     * Asks the provider for an ApiServiceTwo on every call and then delegates to the static
     * providePresenter.
     */
    public ProfileContract.Presenter createPresenter() {
        return providePresenter(module, apiService.get());
    }

    /**
     * Delegates to createPresenter(), so both entry points behave alike.
     */
    @Override
    public ProfileContract.Presenter get() {
        return createPresenter();
    }

    public static ProfileContract.Presenter providePresenter(PresenterModule instance,
                                                             ApiServiceTwo apiService) {
        // A null presenter from the module is rejected with a NullPointerException that carries
        // this message.
        return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }
}

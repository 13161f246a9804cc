/*
 * Dagger factory that builds the screen's presenter from ForgotPasswordModule: get pulls an
 * ApiService from its provider and asks the module, and the static proxy does the same with
 * instances given directly. Both reject a null result with the shown message, and each call yields
 * a new presenter.
 */
package com.app.best.ui.forgot_password;

import com.app.best.service.ApiService;

public final class PresenterFactory implements dagger.internal.Factory<ForgotPasswordContract.Presenter> {
    private final ForgotPasswordModule module;

    private final javax.inject.Provider<ApiService> apiServiceProvider;

    public PresenterFactory(ForgotPasswordModule module, javax.inject.Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static ForgotPasswordContract.Presenter providePresenterProxy(ForgotPasswordModule instance, ApiService apiService) {
        return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ForgotPasswordContract.Presenter get() {
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}

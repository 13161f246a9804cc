/*
 * Builds registration presenters for Dagger by passing an ApiService to the module's
 * providePresenter and rejecting a null result. The static method does this with a service given
 * directly; get and createPresenter do it with one fetched from the provider.
 */
package com.app.best.ui.registration;

import com.app.best.service.ApiService;

public final class RegistrationPresenterFactory implements dagger.internal.Factory<RegistrationContract.RegistrationPresenter> {
    private RegistrationModule module;
    private javax.inject.Provider<ApiService> serviceProvider;

    public RegistrationPresenterFactory(RegistrationModule module, javax.inject.Provider<ApiService> serviceProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
    }

    public static RegistrationContract.RegistrationPresenter providePresenter(RegistrationModule module, ApiService service) {
        // checkNotNull throws a NullPointerException carrying this message when the module returns
        // null.
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(service), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RegistrationContract.RegistrationPresenter get() {
        return createPresenter();
    }

    public RegistrationContract.RegistrationPresenter createPresenter() {
        // The provider is queried on every call, so each get asks the module again.
        return dagger.internal.Preconditions.checkNotNull(module.providePresenter(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}

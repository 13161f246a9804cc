/*
 * Dagger-style factory that asks DepositModule for a presenter on each get call. It fails with a
 * NullPointerException from Preconditions.checkNotNull if the module returns null.
 * proxyCreatePresenter does the same from explicitly passed services, without going through the
 * provider.
 */
package com.app.best.ui.deposit;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DepositModule_ProvidePresenterFactory implements Factory<DepositContract.Presenter>{

    private DepositModule module;
    private Provider<ApiService> apiServiceProvider;

    public DepositModule_ProvidePresenterFactory(DepositModule module, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static DepositContract.Presenter proxyCreatePresenter(DepositModule module, ApiService apiService, ApiService balanceApiService) {
        return Preconditions.checkNotNull(module.createPresenter(apiService, balanceApiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DepositContract.Presenter get() {
        // Both service arguments come from the same provider, through two separate get calls.
        return Preconditions.checkNotNull(module.createPresenter(apiServiceProvider.get(), apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}

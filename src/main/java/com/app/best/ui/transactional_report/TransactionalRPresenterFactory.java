/*
 * Supplies the report presenter as a Dagger Factory: each get() builds a new presenter by calling
 * the module with two ApiService values from the same provider. The static providePresenter does
 * the same with services the caller passes. Both throw via Preconditions.checkNotNull if the
 * module returns null.
 */
package com.app.best.ui.transactional_report;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TransactionalRPresenterFactory
        implements Factory<TransactionalRContract.Presenter> {
    private TransactionalRModule module;

    private Provider<ApiService>
            apiServiceProvider;

    public TransactionalRPresenterFactory(TransactionalRModule module, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }


    public static TransactionalRContract.Presenter providePresenter(
            TransactionalRModule instance,
            ApiService apiService,
            ApiService apiService2
    ) {
        return Preconditions.checkNotNull(
                instance.providePresenter(apiService, apiService2),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public TransactionalRContract.Presenter createPresenter() {
        return Preconditions.checkNotNull(
                module.providePresenter(apiServiceProvider.get(), apiServiceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TransactionalRContract.Presenter get() {
        return createPresenter();
    }
}

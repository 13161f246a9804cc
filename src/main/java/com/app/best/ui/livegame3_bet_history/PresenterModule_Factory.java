/*
 * Implements Dagger's Factory by building the presenter through PresenterModule. A null result is
 * rejected with a NullPointerException carrying the message.
 */
package com.app.best.ui.livegame3_bet_history;

import com.app.best.service.ApiService;

public final class PresenterModule_Factory implements dagger.internal.Factory<LiveGame3Contract.Presenter> {
    private PresenterModule module;

    private javax.inject.Provider<ApiService> apiServiceProvider;

    public PresenterModule_Factory(PresenterModule module, javax.inject.Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static LiveGame3Contract.Presenter providePresenter(PresenterModule instance, ApiService apiService, ApiService historyService) {
        return dagger.internal.Preconditions.checkNotNull(
                instance.providePresenter(apiService, historyService),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Both service arguments come from separate get() calls on the same provider, so whether they
     * are one instance depends on that provider's scope.
     */
    public LiveGame3Contract.Presenter get() {
        return dagger.internal.Preconditions.checkNotNull(
                module.providePresenter(apiServiceProvider.get(), apiServiceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}

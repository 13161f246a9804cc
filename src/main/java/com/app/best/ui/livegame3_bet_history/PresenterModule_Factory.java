package com.app.best.ui.livegame3_bet_history;

import com.app.best.service.ApiService;

/**
 * Builds the presenter through PresenterModule and rejects a null result with the given message.
 */
public final class PresenterModule_Factory implements a.a.a_2<LiveGame3Contract.Presenter> {
    private PresenterModule module;

    private javax.a.a_2<ApiService> apiServiceProvider;

    public static LiveGame3Contract.Presenter providePresenter(PresenterModule instance, ApiService apiService, ApiService historyService) {
        return a.a.b_2.a(
                instance.providePresenter(apiService, historyService),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public LiveGame3Contract.Presenter get() {
        // Both presenter arguments are taken from the same provider.
        return a.a.b_2.a(
                module.providePresenter(apiServiceProvider.b(), apiServiceProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LiveGame3Contract.Presenter b() {
        return get();
    }
}

/*
 * Dagger factory that produces a new presenter on each get call by passing two ApiService
 * instances to PresenterProvider and rejecting a null result.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProvider_Factory implements Factory<JackpotContract.Presenter> {
    private final PresenterProvider module;

    private final Provider<ApiService> apiService;

    public PresenterProvider_Factory(
            PresenterProvider module,
            Provider<ApiService> apiService) {
        this.module = module;
        this.apiService = apiService;
    }

    @Override
    public JackpotContract.Presenter get() {
        // Both arguments come from separate get calls on the same provider, the first used as the
        // jackpot service and the second as the balance service.
        return providePresenter(module, apiService.get(), apiService.get());
    }

    public static JackpotContract.Presenter providePresenter(PresenterProvider instance,
                                                             ApiService  jackPotservice,ApiService balanceService) {
        // checkNotNull throws with this message if the module returns null.
        return Preconditions.checkNotNull(instance.providePresenter( jackPotservice, balanceService), "Cannot return null from a non-@Nullable @Provides method");
    }
}

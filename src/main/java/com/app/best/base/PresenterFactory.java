package com.app.best.base;

import com.app.best.service.ApiServiceTwo;

public final class PresenterFactory implements a.a.a_2<ProfileContract.Presenter> {
    private PresenterModule module;

    private javax.a.a_2<ApiServiceTwo> apiService;

    /**
     * Every call creates a fresh presenter through the module, and nothing is cached here.
     */
    public ProfileContract.Presenter get() {
        return providePresenter(module, apiService.b());
    }

    /**
     * Delegates to get(), so both entry points behave alike.
     */
    @Override
    public ProfileContract.Presenter b() {
        return get();
    }

    public static ProfileContract.Presenter providePresenter(PresenterModule instance,
                                                             ApiServiceTwo apiService) {
        return a.a.b_2.a(instance.providePresenter(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }
}

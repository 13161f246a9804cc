package com.app.best.ui.forgot_password;

import com.app.best.service.ApiService;

public final class PresenterFactory implements a.a.a_2<ForgotPasswordContract.Presenter> {
    private final ForgotPasswordModule module;

    private final javax.a.a_2<ApiService> apiServiceProvider;

    public PresenterFactory(ForgotPasswordModule module, javax.a.a_2<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static ForgotPasswordContract.Presenter providePresenterProxy(ForgotPasswordModule instance, ApiService apiService) {
        return a.a.b_2.a(instance.providePresenter(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ForgotPasswordContract.Presenter b() {
        return a.a.b_2.a(module.providePresenter(apiServiceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}

package com.app.best.ui.registration;

import com.app.best.service.ApiService;

public final class RegistrationPresenterFactory implements a.a.a_2<RegistrationContract.RegistrationPresenter> {
    private RegistrationModule module;
    private javax.a.a_2<ApiService> serviceProvider;

    public static RegistrationContract.RegistrationPresenter providePresenter(RegistrationModule module, ApiService service) {
        return a.a.b_2.a(module.providePresenter(service), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RegistrationContract.RegistrationPresenter b() {
        return createPresenter();
    }

    public RegistrationContract.RegistrationPresenter createPresenter() {
        return a.a.b_2.a(module.providePresenter(serviceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }
}

package com.app.best.ui.requests;

import com.app.best.service.ApiService;

public final class RequestPresenterFactory implements a.a.a_2<RequestContract.Presenter> {
  private RequestModule module;

  private javax.a.a_2<ApiService> apiServiceProvider;



  public static RequestContract.Presenter proxyProvidePresenter(RequestModule instance, ApiService apiService, ApiService apiService2) {
    return a.a.b_2.a(instance.providePresenter(apiService, apiService2), "Cannot return null from a non-@Nullable @Provides method");
  }

  public RequestContract.Presenter createPresenter() {
    // The same provider supplies both ApiService arguments. providePresenter must never return
    // null, as the accompanying message states.
    return a.a.b_2.a(module.providePresenter(apiServiceProvider.b(), apiServiceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Object b() {
    return createPresenter();
  }
}

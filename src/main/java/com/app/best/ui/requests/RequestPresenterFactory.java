/*
 * Supplies the requests presenter by delegating to RequestModule and throws a NullPointerException
 * with the given message if the module returns null.
 */
package com.app.best.ui.requests;

import com.app.best.service.ApiService;

public final class RequestPresenterFactory implements dagger.internal.Factory<RequestContract.Presenter> {
  private RequestModule module;

  private javax.inject.Provider<ApiService> apiServiceProvider;

  public RequestPresenterFactory(RequestModule module, javax.inject.Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }



  public static RequestContract.Presenter proxyProvidePresenter(RequestModule instance, ApiService apiService, ApiService apiService2) {
    return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(apiService, apiService2), "Cannot return null from a non-@Nullable @Provides method");
  }

  public RequestContract.Presenter createPresenter() {
    // Calls get on the same provider twice to fill both ApiService parameters; whether they are
    // one instance depends on that provider.
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(apiServiceProvider.get(), apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RequestContract.Presenter get() {
    return createPresenter();
  }
}

/*
 * Dagger factory that supplies the home presenter by pulling an ApiService and an ApiServiceIP
 * from their providers and passing them to HomeModule.providePresenter. Nothing is cached here, so
 * each get builds a new HomePresenter.
 */
package com.app.best.ui.home;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HomeModule_ProvidePresenterFactory implements Factory<HomeContract.Presenter> {
  private HomeModule module;

  private Provider<ApiService> apiServiceProvider;

  private Provider<ApiServiceIP> apiServiceIPProvider;

  public HomeModule_ProvidePresenterFactory(HomeModule module, Provider<ApiService> apiServiceProvider, Provider<ApiServiceIP> apiServiceIPProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.apiServiceIPProvider = apiServiceIPProvider;
  }

  /**
   * Static path for callers that already hold the dependencies; as with get, a null result throws
   * NullPointerException with the message below.
   */
  public static HomeContract.Presenter proxyProvidePresenter(
      HomeModule instance, ApiService apiService, ApiServiceIP apiServiceIP) {
    return Preconditions.checkNotNull(
        instance.providePresenter(apiService, apiServiceIP),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Both providers are asked on every call, so their own scoping decides whether dependencies are
   * shared.
   */
  public HomeContract.Presenter createPresenter() {
    return Preconditions.checkNotNull(
        module.providePresenter(apiServiceProvider.get(), apiServiceIPProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HomeContract.Presenter get() {
    return createPresenter();
  }
}

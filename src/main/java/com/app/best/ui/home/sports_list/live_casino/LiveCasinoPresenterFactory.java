/*
 * Dagger factory for the live casino presenter. createPresenter pulls both services from their
 * providers and passes them to the module. proxyProvidePresenter rejects a null result, so get
 * never hands out null.
 */
package com.app.best.ui.home.sports_list.live_casino;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

/**
 * Each get() call builds a fresh presenter from the services the two providers currently supply.
 */
public final class LiveCasinoPresenterFactory implements dagger.internal.Factory<LiveCasinoContract.Presenter> {
  private LiveCasinoModule module;

  private javax.inject.Provider<ApiService> apiServiceProvider;

  private javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider;

  public LiveCasinoPresenterFactory(LiveCasinoModule module, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.apiServiceTwoProvider = apiServiceTwoProvider;
  }

  public LiveCasinoContract.Presenter createPresenter() {
    return proxyProvidePresenter(module, apiServiceProvider.get(), apiServiceTwoProvider.get());
  }

  public static LiveCasinoContract.Presenter proxyProvidePresenter(LiveCasinoModule instance,
                                                                   ApiService apiService, ApiServiceTwo apiServiceTwo) {
    // checkNotNull throws a NullPointerException with this message when providePresenter returns
    // null.
    return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LiveCasinoContract.Presenter get() {
    return createPresenter();
  }
}

/*
 * Dagger factory that wraps the module's provider method. It keeps the module and two service
 * providers. The static create and providePresenter helpers let component code build the factory
 * or call the module directly.
 */
package com.app.best.ui.event_list.casino_sub_game;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CasinoSubGameModuleFactory implements Factory<CasinoSubGameContract.CasinoSubGamePresenter> {
  private final CasinoSubGameModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiServiceTwo> apiServiceTwoProvider;

  public CasinoSubGameModuleFactory(CasinoSubGameModule module, Provider<ApiService> apiServiceProvider,
      Provider<ApiServiceTwo> apiServiceTwoProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.apiServiceTwoProvider = apiServiceTwoProvider;
  }

  @Override
  public CasinoSubGameContract.CasinoSubGamePresenter get() {
    // Each get() asks both providers for their services and builds a new presenter through the
    // module.
    return providePresenter(module, apiServiceProvider.get(), apiServiceTwoProvider.get());
  }

  public static CasinoSubGameModuleFactory create(CasinoSubGameModule module,
      Provider<ApiService> apiServiceProvider, Provider<ApiServiceTwo> apiServiceTwoProvider) {
    return new CasinoSubGameModuleFactory(module, apiServiceProvider, apiServiceTwoProvider);
  }

  public static CasinoSubGameContract.CasinoSubGamePresenter providePresenter(
      CasinoSubGameModule instance, ApiService apiService, ApiServiceTwo apiServiceTwo) {
    // A null result from the module fails here with a NullPointerException carrying this message,
    // so null never reaches the injected field.
    return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

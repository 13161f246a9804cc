/*
 * Dagger factory for the favorites presenter. It holds the module and three service providers, and
 * each get() draws services from them and passes them to the module through the static
 * providePresenter, which rejects a null result. create builds the factory for component code.
 */
package com.app.best.ui.favorites;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FavoritesModuleFactory implements Factory<FavoritesContract.FavoritesPresenter> {
  private final FavoritesModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiServiceTwo> apiServiceTwoProvider;

  private final Provider<ApiServiceOdds> apiServiceOddsProvider;

  public FavoritesModuleFactory(FavoritesModule module, Provider<ApiService> apiServiceProvider,
      Provider<ApiServiceTwo> apiServiceTwoProvider, Provider<ApiServiceOdds> apiServiceOddsProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.apiServiceTwoProvider = apiServiceTwoProvider;
    this.apiServiceOddsProvider = apiServiceOddsProvider;
  }

  @Override
  public FavoritesContract.FavoritesPresenter get() {
    // apiServiceProvider is asked twice, once for apiService and once for secondApiService, so
    // both arguments come from the same binding. Whether they are the same object depends on that
    // binding's scope.
    return providePresenter(module, apiServiceProvider.get(), apiServiceTwoProvider.get(), apiServiceProvider.get(), apiServiceOddsProvider.get());
  }

  public static FavoritesModuleFactory create(FavoritesModule module, Provider<ApiService> apiServiceProvider,
      Provider<ApiServiceTwo> apiServiceTwoProvider, Provider<ApiServiceOdds> apiServiceOddsProvider) {
    return new FavoritesModuleFactory(module, apiServiceProvider, apiServiceTwoProvider, apiServiceOddsProvider);
  }

  public static FavoritesContract.FavoritesPresenter providePresenter(FavoritesModule instance,
      ApiService apiService, ApiServiceTwo apiServiceTwo, ApiService secondApiService, ApiServiceOdds apiServiceOdds) {
    // A null presenter from the module fails here with a NullPointerException carrying this
    // message, instead of being returned to the caller.
    return Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceTwo, secondApiService, apiServiceOdds),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory for the event P/L presenter. get asks the ApiService provider once for each
 * constructor argument and passes both to the module. The result is checked for null because the
 * provider method is not marked Nullable.
 */
package com.app.best.ui.profit_loss.event_pl;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventPLPresenterFactory implements Factory<EventPLContract.EventPLPresenter> {
  private final EventPLModule module;

  private final Provider<ApiService> apiServiceProvider;

  public EventPLPresenterFactory(EventPLModule module,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public EventPLContract.EventPLPresenter get() {
    // Two separate get calls; whether they return the same ApiService depends on how the provider
    // is scoped.
    return providePresenter(module, apiServiceProvider.get(), apiServiceProvider.get());
  }

  public static EventPLContract.EventPLPresenter providePresenter(EventPLModule instance,
      ApiService apiService, ApiService apiService2) {
    return Preconditions.checkNotNull(instance.providePresenter(apiService, apiService2), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory for the withdraw presenter. get() takes an ApiService from its provider and
 * passes it, together with the module, to the static providePresenter. That method calls the
 * module's provider method and checks the result for null.
 */
package com.app.best.ui.withdraw2;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class Withdraw2PresenterModule_ProvidePresenterFactory implements Factory<Withdraw2Contract.Presenter> {
  private final Withdraw2PresenterModule module;

  private final Provider<ApiService> apiServiceProvider;

  public Withdraw2PresenterModule_ProvidePresenterFactory(Withdraw2PresenterModule module,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public Withdraw2Contract.Presenter get() {
    return providePresenter(module, apiServiceProvider.get());
  }

  public static Withdraw2Contract.Presenter providePresenter(Withdraw2PresenterModule instance,
      ApiService apiService) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message if the
    // module method returns null.
    return Preconditions.checkNotNull(instance.providePresenter(apiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

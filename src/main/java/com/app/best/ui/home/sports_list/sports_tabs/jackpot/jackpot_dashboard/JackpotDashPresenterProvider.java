/*
 * Factory that supplies a presenter through JackpotDashPresenterModule. get() builds a new
 * presenter on every call, and both ApiService arguments come from the same provider through two
 * get() calls. checkNotNull turns a null result from the module into an exception carrying the
 * given message.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class JackpotDashPresenterProvider implements Factory<JackpotDashContract.Presenter> {
  private JackpotDashPresenterModule module;
  private Provider<ApiService> apiServiceProvider;

  public JackpotDashPresenterProvider(JackpotDashPresenterModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Static variant that takes both services directly instead of reading them from the provider.
   */
  public static JackpotDashContract.Presenter provideJackpotPresenter(
      JackpotDashPresenterModule instance, ApiService service, ApiService service1) {
    return Preconditions.checkNotNull(instance.createPresenter(service, service1), "Cannot return null from a non-@Nullable @Provides method");
  }

  public JackpotDashContract.Presenter buildPresenter() {
    return Preconditions.checkNotNull(
        module.createPresenter(apiServiceProvider.get(), apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JackpotDashContract.Presenter get() {
    return buildPresenter();
  }
}

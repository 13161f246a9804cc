/*
 * Creates presenters on demand by pulling services from two providers and running them through
 * SportsListModule.providePresenter, rejecting a null result. get builds a new presenter on each
 * call, so nothing is cached here.
 */
package com.app.best.ui.home.sports_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public final class SportsListModule_ProvidePresenterFactory
		implements dagger.internal.Factory<SportsListContract.SportsListPresenter> {
	private SportsListModule sportsListModule;
	private javax.inject.Provider<ApiService> apiServiceProvider;
	private javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider;

	public SportsListModule_ProvidePresenterFactory(SportsListModule sportsListModule, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<ApiServiceTwo> apiServiceTwoProvider) {
		this.sportsListModule = sportsListModule;
		this.apiServiceProvider = apiServiceProvider;
		this.apiServiceTwoProvider = apiServiceTwoProvider;
	}

	/**
	 * The same apiServiceProvider is asked three times, once for each ApiService parameter, so
	 * whether the three are one instance depends on that provider's scoping.
	 */
	public SportsListContract.SportsListPresenter createPresenter() {
		return dagger.internal.Preconditions.checkNotNull(
				this.sportsListModule.providePresenter(apiServiceProvider.get(), apiServiceProvider.get(),
						apiServiceProvider.get(), apiServiceTwoProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public SportsListContract.SportsListPresenter get() {
		return createPresenter();
	}

	/**
	 * Proxies {@link SportsListModule#providePresenter}.
	 */
	public static SportsListContract.SportsListPresenter proxyProvidePresenter(
			SportsListModule instance,
			ApiService apiService, ApiService apiServiceUsingBrand, ApiService apiServiceTwo,
			ApiServiceTwo apiServiceThree) {
		// Lets callers that already hold the services build a presenter without providers, with
		// the same null check as createPresenter.
		return dagger.internal.Preconditions.checkNotNull(instance.providePresenter(apiService, apiServiceUsingBrand, apiServiceTwo, apiServiceThree),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}

package com.app.best.ui.home.sports_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

/**
 * Builds the sports-list presenter on every call; nothing is cached, so each call yields a new
 * SportsListPresenterImpl.
 */
public final class SportsListModule_ProvidePresenterFactory
		implements a.a.a_2<SportsListContract.SportsListPresenter> {
	private SportsListModule sportsListModule;
	private javax.a.a_2<ApiService> apiServiceProvider;
	private javax.a.a_2<ApiServiceTwo> apiServiceTwoProvider;

	public SportsListContract.SportsListPresenter createPresenter() {
		// One apiServiceProvider supplies all three ApiService arguments, so the sports, backup
		// and fallback services all come from the same provider.
		return a.a.b_2.a(
				this.sportsListModule.providePresenter(apiServiceProvider.b(), apiServiceProvider.b(),
						apiServiceProvider.b(), apiServiceTwoProvider.b()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public SportsListContract.SportsListPresenter b() {
		return createPresenter();
	}

	/**
	 * Proxies {@link SportsListModule#providePresenter}.
	 */
	public static SportsListContract.SportsListPresenter proxyProvidePresenter(
			SportsListModule instance,
			ApiService apiService, ApiService apiServiceUsingBrand, ApiService apiServiceTwo,
			ApiServiceTwo apiServiceThree) {
		// Lets callers pass each argument directly, including three different ApiService
		// instances.
		return a.a.b_2.a(instance.providePresenter(apiService, apiServiceUsingBrand, apiServiceTwo, apiServiceThree),
				"Cannot return null from a non-@Nullable @Provides method");
	}
}

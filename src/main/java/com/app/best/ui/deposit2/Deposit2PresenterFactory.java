/*
 * Supplies deposit presenters to the dependency graph. get() builds a new Deposit2Presenter on
 * every call through Deposit2Module, taking the ApiService from its provider. checkNotNull throws
 * with the given message if the module returns null. providePresenter does the same for a caller
 * that already holds an ApiService.
 */
package com.app.best.ui.deposit2;

import com.app.best.service.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class Deposit2PresenterFactory implements Factory<Deposit2Contract.Presenter> {
	private Deposit2Module module;
	
	private Provider<ApiService> apiServiceProvider;

	public Deposit2PresenterFactory(Deposit2Module module,
					Provider<ApiService> apiServiceProvider) {
		this.module = module;
		
		this.apiServiceProvider = apiServiceProvider;
	}
  
	public static Deposit2Contract.Presenter providePresenter(Deposit2Module module, ApiService apiService) {
        return Preconditions.checkNotNull(module.createPresenter(apiService), "Cannot return null from a non-@Nullable @Provides method");
    }
	
	public Deposit2Contract.Presenter createPresenter() {
		return Preconditions.checkNotNull(module.createPresenter(apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Deposit2Contract.Presenter get() {
        return createPresenter();
    }
  
}

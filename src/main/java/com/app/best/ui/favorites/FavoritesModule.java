/*
 * Dagger module that supplies the favorites presenter, building a new FavoritesPresenterImpl from
 * four injected services. Its two ApiService parameters are resolved from the same binding.
 */
package com.app.best.ui.favorites;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;

import dagger.Module;
import dagger.Provides;

@Module
public class FavoritesModule {
    @Provides
    public FavoritesContract.FavoritesPresenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo, ApiService secondApiService,ApiServiceOdds apiServiceOdds) {
        return new FavoritesPresenterImpl(apiService, apiServiceTwo, secondApiService, apiServiceOdds);
    }
}

/*
 * Supplies the presenter for injection, building a new GameListPresenter from both API services.
 */
package com.app.best.ui.home.sports_list.indian_games;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class GameListModule {
    /**
     * Implement providers for MVP classes.
     */
    GameListContract.Presenter providePresenter(ApiService apiService, ApiServiceTwo apiServiceTwo) {
        return new GameListPresenter(apiService, apiServiceTwo);
    }
}

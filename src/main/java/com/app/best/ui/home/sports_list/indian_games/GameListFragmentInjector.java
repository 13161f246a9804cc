package com.app.best.ui.home.sports_list.indian_games;

/**
 * Sets the presenter on a game list fragment.
 */
public final class GameListFragmentInjector {
    public static void injectPresenter(GameListFragment injectee, GameListContract.Presenter presenter) {
        // Must run before view creation, which calls presenter.attachView.
        injectee.presenter = presenter;
    }
}

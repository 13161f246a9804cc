/*
 * Injects a favorites presenter into a FavoriteActivity by assigning its presenter field directly.
 */
package com.app.best.ui.favorites;

public final class FavoriteActivityBinder {

    public static void setPresenter(FavoriteActivity activity, FavoritesContract.FavoritesPresenter inPresenter) {
        activity.presenter12 = inPresenter;
    }
}

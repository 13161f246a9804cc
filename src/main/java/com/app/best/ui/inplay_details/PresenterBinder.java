package com.app.best.ui.inplay_details;

/**
 * Assigns the presenter to the activity's field.
 */
public final class PresenterBinder {

    /**
     * Plain field write; passing null clears the activity's presenter.
     */
    public static void setPresenter(DetailActivity activity,
            InplayDetailsContract.View2 value) {

        activity.presenter = value;
    }
}

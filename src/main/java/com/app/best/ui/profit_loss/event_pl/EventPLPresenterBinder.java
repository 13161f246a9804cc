package com.app.best.ui.profit_loss.event_pl;

/**
 * Assigns presenter directly, so it must run before the activity uses the presenter.
 */
public final class EventPLPresenterBinder {
    public static void bindPresenter(EventPLActivity activity, EventPLContract.EventPLPresenter presenter) {
        activity.presenter = presenter;
    }
}

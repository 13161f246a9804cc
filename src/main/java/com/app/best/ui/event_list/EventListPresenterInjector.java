/*
 * Sets the activity's presenter field, which is package-visible so this static helper can assign
 * it.
 */
package com.app.best.ui.event_list;

public final class EventListPresenterInjector {
    public static void setPresenter(EventListActivity activity, EventListContract.Presenter value) {
        activity.presenter9 = value;
    }
}

/*
 * Sets the activity's package-private presenter field, so this class must stay in that package.
 */
package com.app.best.ui.my_profile;

public final class ProfileInjector {
    public static void injectPresenter(MyProfileActivity activity, ProfileContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}

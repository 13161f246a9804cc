/*
 * Assigns the presenter straight into the activity's package-private field during dependency
 * injection.
 */
package com.app.best.ui.registration;

public final class RegistrationActivityInjector {
    public static void injectPresenter(RegistrationActivity registrationActivity, RegistrationContract.RegistrationPresenter presenter) {
        registrationActivity.presenter = presenter;
    }
}

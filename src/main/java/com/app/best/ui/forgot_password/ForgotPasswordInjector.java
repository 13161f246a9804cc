/*
 * Sets the screen's presenter field directly, which works because both share this package.
 */
package com.app.best.ui.forgot_password;

public final class ForgotPasswordInjector {
    public static void injectPresenter(ForgotPasswordActivity target, ForgotPasswordContract.Presenter presenter) {
        target.presenter = presenter;
    }
}

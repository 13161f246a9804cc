/*
 * Assigns the activity's presenter field directly; it must run before onCreate calls
 * presenter.setView.
 */
package com.app.best.ui.profit_loss.market_pl;

public final class MarketPLPresenterBinder {
    public static void bindPresenter(MarketPLActivity activity, MarketPLContract.Presenter presenter) {
        activity.presenter = presenter;
    }
}

/*
 * Sets a fragment's presenter by writing its presenter field directly, with no null check.
 */
package com.app.best.ui.home.sports_list;

public final class SportsListInjector {

	public static void injectPresenter(SportsListFragment fragment, SportsListContract.SportsListPresenter presenter) {
		fragment.presenter = presenter;
	}
}

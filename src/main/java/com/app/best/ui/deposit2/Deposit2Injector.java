/*
 * Assigns the presenter to the activity's package-visible field, which initData and the click
 * handler use.
 */
package com.app.best.ui.deposit2;

public final class Deposit2Injector{
	public static void injectPresenter(Deposit2Activity target, Deposit2Contract.Presenter presenter) {
		target.presenter = presenter;
	}
  
}

/*
 * Hands the activity its bet callback by assigning the presenter straight to its field.
 */
package com.app.best.ui.inplay_details.election;

public final class ElectionInjector {

    public static void injectPresenter(ElectionDetailsActivity instance, ElectionPanel.BetCallback presenter) {
        instance.betCallback = presenter;
    }
}

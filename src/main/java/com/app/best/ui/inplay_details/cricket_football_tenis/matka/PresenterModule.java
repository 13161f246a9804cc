/*
 * Supplies the screen's presenter as a new MatkaPresenter; the second ApiService becomes its
 * balance service and the ApiServiceTwo its bet service.
 */
package com.app.best.ui.inplay_details.cricket_football_tenis.matka;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class PresenterModule {

    public MatkaContract.Presenter providePresenter(ApiService marketService, ApiService s, ApiServiceTwo service) {
        return new MatkaPresenter(marketService, s, service);
    }
}

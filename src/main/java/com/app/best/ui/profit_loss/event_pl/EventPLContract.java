/*
 * Pairs the event P/L screen with its presenter: the presenter receives the view through
 * attachView and issues requests by url and form fields, and the view gets back balance, event
 * list, errors and loading state.
 */
package com.app.best.ui.profit_loss.event_pl;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.profit_loss.event_pl.model.EventPLListData;
import com.google.gson.JsonObject;

public interface EventPLContract {

    interface EventPLView {
        void onBalanceLoaded(HomeData homeData);

        void onEventPLLoaded(EventPLListData eventPLListData);

        void showError(String error);

        void dismissKeyboard();

        void showLoading();

        void hideLoading();
    }

    interface EventPLPresenter {

        void attachView(EventPLView view);

        void loadUrl(String url);

        void requestData(String url,JsonObject fields);
    }
}

/*
 * Pairs the calls ResultActivity makes on its presenter with the callbacks the presenter makes
 * back on the view. attachView must come before either fetch, since every response is delivered to
 * the attached view.
 */
package com.app.best.ui.result;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.result.model.ResultItem;
import com.google.gson.JsonObject;

import java.util.List;

public interface ResultContract {

    interface ResultPresenter {

        void attachView(ResultView view);

        void fetchBalance(String token);

        void fetchResults(String token, JsonObject param);

    }

    interface ResultView {

        void showBalance(HomeData data);

        void showResults(List<ResultItem> list);

        void showError(String error);

        void showSessionExpired();

        void showProgress();

        void hideProgress();

    }

}

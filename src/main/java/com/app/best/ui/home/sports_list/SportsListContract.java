/*
 * Defines the view and presenter pair for the sports list screen: the presenter gets its view
 * through attachView, fetches data with an auth token and reports results through the view
 * methods.
 */
package com.app.best.ui.home.sports_list;

import com.app.best.ui.home.sports_list.banner.BannerItem;
import com.app.best.ui.home.sports_list.model.SportCategories;
import com.app.best.ui.home.sports_list.sports_tabs.SportItem;

import java.util.List;

public interface SportsListContract {

    interface SportsListView {

        void showProgress();

        void hideProgress();

        void showSports(List<SportItem> items);

        void showBanners(List<BannerItem> items);

        /**
         * The presenter passes null here when the event list returns status 0 or the request
         * fails, so implementations must accept null.
         */
        void showHomeEvents(SportCategories sportCategories);

        void showSessionExpired();
    }


    interface SportsListPresenter {

        void attachView(SportsListView view);

        void loadSportsList(String authToken);

        void loadHomeEvents(String authToken);
    }
}

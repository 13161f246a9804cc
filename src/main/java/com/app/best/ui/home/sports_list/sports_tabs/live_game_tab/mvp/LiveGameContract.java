/*
 * Pairs the game tab's view and presenter. The fragment implements LiveGameView and
 * LiveGamePresenterImpl implements LiveGamePresenter. Each presenter method starts a network call
 * and answers only through view callbacks, so attachView must come first.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabItem;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public interface LiveGameContract {
    interface LiveGameView {
        void showLoading();

        void setTabNames(ArrayList<String> tabsArray);

        /**
         * showAnimation carries the request type back: 1 appends to the shown list and any other
         * value replaces it.
         */
        void showGames(List<GameTabItem> gamesResponse, int loadMore, int showAnimation);

        void showError(String error);

        void hideLoading();

        void showSuccess(String successMessage);

        void showSessionExpired();

        /**
         * url may be null, which the view shows as a game that could not be opened.
         */
        void openGame(String url);
    }

    interface LiveGamePresenter {
        void attachView(LiveGameContract.LiveGameView view);

        void detachView();

        void addFavGame(String token, String gameId, JsonObject formFields);

        /**
         * Implementations forward the strings by position; the fragment passes main tab name, tab
         * name and chosen menu tab in that order.
         */
        void loadGameTabs(String token, String selectedTab, String gameTab, String tabName, int page, int requestType);

        void loadLiveGameUrl(String token, String gameCode, JsonObject formFields);

        void loadCasinoGameUrl(String token, String gameCode, JsonObject formFields);
    }
}

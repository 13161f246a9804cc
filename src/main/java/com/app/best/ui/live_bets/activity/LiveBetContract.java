/*
 * Pairs the presenter that loads live bets and the balance with the screen callbacks it reports
 * to; attachView must be called before either load method.
 */
package com.app.best.ui.live_bets.activity;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.live_bets.model.Bet;

import java.util.List;

public interface LiveBetContract {

    interface Presenter {

        void attachView(View2 view);

        void loadBets(String token);

        void loadBalance(String token);
    }

    interface View2 {

        void showBalance(HomeData homeData);

        void showBets(List<Bet> data);

        void showError(String errorMessage);

        void handleLoginRedirect();

        void showProgress();

        void hideProgress();
    }
}

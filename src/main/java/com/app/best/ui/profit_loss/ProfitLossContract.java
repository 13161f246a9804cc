/*
 * The contract between BetsPLPresenter and BetsPLActivity. The activity calls the loads after
 * attachView, and the presenter answers through View2 with bets, header data, messages, the
 * session-timeout signal and the progress show and hide calls.
 */
package com.app.best.ui.profit_loss;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.profit_loss.model.BetItem;
import com.google.gson.JsonObject;

import java.util.List;

public interface ProfitLossContract {

    interface Presenter {
        void loadBets(String token, JsonObject params);

        void loadBalance(String token);

        void attachView(View2 view);
    }

    interface View2 {
        void showHeader(HomeData balance);

        void showBets(List<BetItem> data);

        void showMessage(String s);

        void showNoInternet();

        void showProgress();
        void hideProgress();
    }
}

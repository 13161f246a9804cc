/*
 * Contract between the rules screen and its presenter. The presenter gets the view through
 * attachView, loads balance and rules with a token, and reports back through the view's display,
 * progress and logout calls.
 */
package com.app.best.ui.rules_all;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.rules_all.response.SportRules;

import java.util.List;

public interface RulesContract {

    interface View2 {

        void showBalance(HomeData data);
        void showRules(List<SportRules> rules);
        void showError(String error);
        void logout();
        void showProgress();
        void hideProgress();
    }

    interface Presenter {

        void attachView(View2 view);
        void loadBalance(String token);
        void loadRules(String token);
    }

}

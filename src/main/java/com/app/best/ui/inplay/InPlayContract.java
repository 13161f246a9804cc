/*
 * Defines the in-play screen's view callbacks and a presenter that attaches to that view and loads
 * grouped matches with a token.
 */
package com.app.best.ui.inplay;

import com.app.best.ui.inplay.model.EventGroups;

public interface InPlayContract {
  interface View2 {
    void showProgress();

    void showMatches(EventGroups inplay);

    void hideProgress();

    void showNetworkError();
  }

  interface Presenter {
    void attachView(View2 view2);

    void loadMatches(String token);
  }
}

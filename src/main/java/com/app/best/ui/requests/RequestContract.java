/*
 * Defines the two sides of the requests screen: the presenter loads the manual and online request
 * lists, and the view receives them along with balance data and progress, message and
 * session-expiry callbacks.
 */
package com.app.best.ui.requests;

import com.app.best.ui.home.balance.HomeData;
import com.app.best.ui.requests.transactions.FundRequestItem;
import com.app.best.ui.requests.transactions.PayoutItem;

import java.util.List;

public interface RequestContract {
    interface Presenter {
        void attachView(View view);

        void setUserId(String userId);

        /**
         * The activity passes its status filter string as the last argument.
         */
        void loadRequests(String token, int pageNumber, String toDate, String fromDate, String orderBy);

        void loadOnlineRequests(String token, int pageNumber, String toDate, String fromDate, String orderBy);
    }

    interface View {
        void showHeaderAmounts(HomeData key);

        void showOnlineRequests(List<PayoutItem> data);

        void showManualRequests(List<FundRequestItem> data);


        void showMessage(String msg);

        void showProgress();

        void hideProgress();

        void handleSessionExpired();
    }
}

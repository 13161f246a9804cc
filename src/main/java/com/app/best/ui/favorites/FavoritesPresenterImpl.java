/*
 * Drives the favorites screen by sending Retrofit requests and passing each result to the attached
 * view. Every request sends a "Bearer " header built from the token argument. Most requests also
 * create a unique id, sign it with HMAC-SHA256, and send both, with the id added to the JSON body
 * as "tnp". Two delayed polling loops share the presenter's state. loadFavoriteList reschedules
 * itself through mHandler via setReload, while removeFavorite and updateFavoriteOrder call each
 * other through reload. Both loops stop once the view stops reporting isFirstLoad or pushEnabled
 * is off, and loadFavorites cancels both; attachView has to run first, because most methods and
 * callbacks call view directly.
 */
package com.app.best.ui.favorites;

import android.os.Handler;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse;
import com.app.best.ui.inplay_details.response3.StatusMessageResponse;
import com.app.best.ui.inplay_details.cashout.CashoutResponse;
import com.app.best.ui.my_market.model.ListResponse;
import com.app.best.ui.my_market.model.MarketResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesPresenterImpl implements FavoritesContract.FavoritesPresenter {
    /**
     * Set only by attachView; the scheduling paths test it for null before calling into it.
     */
    public FavoritesContract.FavoritesView view;
    /**
     * Holds the ids read from the view by removeFavorite's delayed task and is then passed to
     * updateFavoriteOrder.
     */
    List<String> marketIds=new ArrayList<>();
    /**
     * Carries the delayed favorites-list refresh posted by setReload. The no-argument Handler
     * binds to the creating thread's Looper, so the presenter must be built on a thread that has
     * one.
     */
    Handler mHandler = new Handler();
    /**
     * Carries the odds polling loop posted by removeFavorite, kept apart from mHandler so the two
     * loops run independently.
     */
    Handler reload = new Handler();
    /**
     * Used only by clearFavorites for the balance request.
     */
    private ApiService apiService1;
    /**
     * Handles the cashout, profit/loss, book, placeBet and favorite add/remove requests.
     */
    ApiServiceTwo apiServiceTwo;
    /**
     * Used only by loadFavoriteList to fetch the favorites list.
     */
    private ApiService apiService;
    /**
     * Used only by updateFavoriteOrder to fetch odds for a list of ids.
     */
    ApiServiceOdds apiServiceOdds;

    /**
     * The two ApiService arguments are kept separate, so swapping them at the call site changes
     * which service handles the list and which handles the balance.
     */
    public FavoritesPresenterImpl(ApiService apiService1, ApiServiceTwo apiServiceTwo, ApiService apiService, ApiServiceOdds apiServiceOdds) {
        this.apiService1 = apiService1;
        this.apiServiceTwo = apiServiceTwo;
        this.apiService = apiService;
        this.apiServiceOdds = apiServiceOdds;
    }
    // Schedules the next favorites refresh while the view is active.
    private void setReload(String s) {
        if (view!=null){
            if (view.isFirstLoad()){
                if (AppConfig.pushEnabled) {
                    // The conditions are checked once when posting and again when the delay of
                    // refreshIntervalMs elapses, so a view that leaves its first-load state in
                    // between ends the loop without another request.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (view != null) {
                                if ((view.isFirstLoad())) {
                                    loadFavoriteList(s);
                                }
                            }
                        }
                    }, AppConfig.refreshIntervalMs);
                }
            }
        }
    }
    @Override
    public void loadFavorites() {
        // Removing every callback and message with a null token stops both polling loops at once;
        // any request already in flight can still reschedule when it completes.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (reload != null) {
            reload.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void attachView(FavoritesContract.FavoritesView view) {
        this.view = view;
    }

    @Override
    public void loadFavoriteList(String s) {
        // The flag is used only once: when it is set, the view is reset and the flag is cleared,
        // so later refreshes skip the reset.
        if (AppConfig.notificationsEnabled){
            view.resetFavorites();
            AppConfig.notificationsEnabled = false;
        }
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        // The signature covers only the freshly generated id, so each request carries a new id and
        // signature pair.
        String hmac = BookUtils.signWithHmacSha256(tnp);
        apiService.getSportsFavorite(auth,hmac,tnp).enqueue(new Callback<MarketResponse>() {
            @Override
            public void onResponse(Call<MarketResponse> call, Response<MarketResponse> response) {
                // Runs before the body is inspected, so the view's refresh state is cleared for
                // every response outcome.
                view.refreshList();
                MarketResponse cashResponse = response.body();
                if (cashResponse!=null){
                    // Status 1 means success. A code equal to defaultTimeout sends the user to
                    // login. Any other failure leaves the list as it was but still reaches
                    // setReload below.
                    if (cashResponse.getStatus()==1){
                        view.showMessage(cashResponse.getUpdatedOn());
                        if (cashResponse.getData()!=null){
                            view.showEntries(cashResponse.getData().getItems());
                            view.showFavoriteIds(cashResponse.getData().getMarketIds());
                        }else {
                            // A success with no data clears the list by passing null instead of
                            // keeping stale entries.
                            view.showEntries(null);
                        }
                    }else if (cashResponse.getCode()==AppConfig.defaultTimeout){
                        view.redirectToLogin();
                    }
                }else {
                    view.showEntries(null);
                }
                // Reschedules after every response, whatever its status, so polling continues
                // until the view or the config stops it.
                setReload(s);
            }

            @Override
            public void onFailure(Call<MarketResponse> call, Throwable t) {
                view.refreshList();
                view.showEntries(null);
                try {
                    // A cancelled call ends the loop, because cancellation is how a stopped screen
                    // abandons a request. Any other failure schedules the next attempt.
                    if (call == null || call.isCanceled()) {
                    } else {
                        setReload(s);
                    }
                    // Apart from the emptied list, the failure only produces a printed stack trace
                    // and no message for the user.
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void submitFavorite(String s, JsonArray data, String s1) {
        // Wraps the caller's array under "data" and sends it without the id and signature pair.
        // The s1 argument is handed back unchanged to showDetails.
        view.resetFavorites();
        String auth= "Bearer " + s;
        JsonObject formFields = new JsonObject();
        formFields.add("data",data);
        apiServiceTwo.cashoutAPI(auth,formFields).enqueue(new Callback<CashoutResponse>() {
            @Override
            public void onResponse(Call<CashoutResponse> call, Response<CashoutResponse> response) {
                view.refreshList();
                CashoutResponse cashResponse = response.body();
                if (cashResponse!=null){
                    if (cashResponse.getStatus()==1){
                        if (cashResponse.getData()!=null){
                            view.showDetails(cashResponse.getData(),s1);
                        }else {
                            view.showError("Book not available!");
                        }
                    }else{
                        // getCode is a reference type here, so it is checked for null first;
                        // comparing a null value with the int would throw a NullPointerException
                        // when unboxed.
                        if (cashResponse.getCode()!=null){
                            if (cashResponse.getCode()==AppConfig.defaultTimeout){
                                view.redirectToLogin();
                            }else {
                                view.showError("Book not available!");
                            }
                        }else {
                            view.showError("Book not available!");
                        }
                    }
                }else {
                    // A missing body gets a different message from a non-success status.
                    view.showError("Cashout not applicable for now!");
                }
            }

            @Override
            public void onFailure(Call<CashoutResponse> call, Throwable t) {
                view.refreshList();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void addFavorite(String s, JsonObject o) {
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        o.addProperty("tnp",tnp);
        apiServiceTwo.profitLossMobmMymarket(auth,hmac,o).enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                ListResponse cashResponse = response.body();
                if (cashResponse!=null){
                    if (cashResponse.getStatus()==1){
                        if (cashResponse.getData()!=null){
                            view.showOdds(cashResponse.getData());
                        }
                    }else {
                        if (cashResponse.getCode()==AppConfig.defaultTimeout){
                            view.redirectToLogin();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void addFavoriteEvent(String s, JsonObject o, String s1) {
        view.resetFavorites();
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        o.addProperty("tnp",tnp);
        apiServiceTwo.bookAPIALL(auth,hmac,o).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                view.refreshList();
                ApiResponse cashResponse = response.body();
                if (cashResponse!=null){
                    if (cashResponse.getStatus()==1){
                        if (cashResponse.getData()!=null){
                            view.showSportsDetails(cashResponse.getData().getBetList(),s1);
                        }else {
                            view.showError("No Data Found!");
                        }
                    }else{
                        if (cashResponse.getCode()==AppConfig.defaultTimeout){
                            view.redirectToLogin();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                view.refreshList();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void saveFavoriteOrder(String s, String name, JsonObject o) {
        // markLoaded runs before the request and showLoading5 runs on every outcome, whether
        // response or failure.
        view.markLoaded();
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        o.addProperty("tnp",tnp);
        apiServiceTwo.placeBet(auth,hmac,o).enqueue(new Callback<com.app.best.ui.home.balance2.BalanceResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.home.balance2.BalanceResponse> call, Response<com.app.best.ui.home.balance2.BalanceResponse> response) {
                view.showLoading5();
                com.app.best.ui.home.balance2.BalanceResponse cashResponse = response.body();
                if (cashResponse!=null){
                    // Branches are tried in order. For example, status 0 with a code other than
                    // defaultTimeout and a data block present goes to updateMarket with the
                    // returned message and balance.
                    if (cashResponse.getStatus()==1 && cashResponse.getData()!=null){
                        view.showMarket(cashResponse.getMessage(), cashResponse.getData().getBalance());
                        view.hideLoading5();
                    }else if (cashResponse.getCode()==AppConfig.defaultTimeout){
                        view.redirectToLogin();
                    }else if (cashResponse.getData()!=null){
                        view.updateMarket(cashResponse.getMessage(), cashResponse.getData().getBalance());
                    }else {
                        view.showError(cashResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.home.balance2.BalanceResponse> call, Throwable t) {
                view.showLoading5();
                view.showError("An error occured when communicating with the server.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateFavoriteOrder(String s, List<String> eventID) {
        String bearer= "Bearer " + s;
        apiServiceOdds.getDetailsOddsMyMarket(bearer,eventID).enqueue(new Callback<com.app.best.ui.my_market.response.MarketResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.my_market.response.MarketResponse> call, Response<com.app.best.ui.my_market.response.MarketResponse> response) {
                // Schedules the next poll before the body is read, so the loop keeps going even if
                // the body is null or the status is not 1.
                removeFavorite(s);
                com.app.best.ui.my_market.response.MarketResponse postRef = response.body();
                if (postRef != null) {
                    if (postRef.getStatus()==1){
                        if (postRef.getData()!=null){
                            view.showSelection(postRef.getData().getItems());
                        }else {
                            view.showSelection(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.my_market.response.MarketResponse> call, Throwable t) {
                try {
                    // As in loadFavoriteList, only a failure that was not cancelled continues the
                    // odds loop.
                    if (call == null || call.isCanceled()) {
                    } else {
                        removeFavorite(s);
                    }
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void removeFavorite(String s) {
        if (view != null) {
            if ((view.isFirstLoad())) {
                if (!view.isSessionActive() && AppConfig.pushEnabled) {
                    view.setLoading(true);
                    reload.postDelayed(new Runnable() {
                        public void run() {
                            // After clickDelayMs the task reads the current favorite names. If
                            // there are none, it posts itself again without a network request, so
                            // an empty screen keeps checking every clickDelayMs until names
                            // appear.
                            marketIds = view.getFavoriteNames();
                            view.setLoading(false);
                            if (!marketIds.isEmpty()) {
                                updateFavoriteOrder(s, marketIds);
                            }else {
                                removeFavorite(s);
                            }
                        }
                    }, AppConfig.clickDelayMs);
                }
            }
        }
    }

    @Override
    public void deleteFavorite(String s, JsonObject o) {
        view.resetFavorites();
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        o.addProperty("tnp",tnp);
        apiServiceTwo.addRemoveMarektFavorite(auth,hmac,o).enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                view.refreshList();
                StatusMessageResponse cashResponse = response.body();
                if (cashResponse!=null){
                    if (cashResponse.getStatus()==1){
                        view.showSuccess(cashResponse.getMessage());
                    }else {
                        view.showError(cashResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                view.refreshList();
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void toggleFavorite(String s, String name, JsonObject o) {
        view.markLoaded();
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        o.addProperty("tnp",tnp);
        apiServiceTwo.placeBet(auth,hmac,o).enqueue(new Callback<com.app.best.ui.home.balance2.BalanceResponse>() {
            @Override
            public void onResponse(Call<com.app.best.ui.home.balance2.BalanceResponse> call, Response<com.app.best.ui.home.balance2.BalanceResponse> response) {
                view.showLoading5();
                com.app.best.ui.home.balance2.BalanceResponse cashResponse = response.body();
                if (cashResponse!=null){
                    if (cashResponse.getStatus()==1 && cashResponse.getData()!=null){
                        view.showMarket(cashResponse.getMessage(), cashResponse.getData().getBalance());
                        view.hideLoading5();
                        // Refresh profit/loss for the markets shown on screen
                        try {
                            // Each list from the view is copied element by element into a Gson
                            // array. Any exception while building the arrays is caught, so the
                            // success already shown stays in place.
                            JsonArray mo = new JsonArray();
                            ArrayList<String> mol = view.getSelectedIds();
                            for (int ml = 0; ml < mol.size(); ml++) {
                                mo.add(mol.get(ml));
                            }
                            JsonArray mn = new JsonArray();
                            ArrayList<String> mnl = view.getFavoriteIds();
                            for (int mnl1 = 0; mnl1 < mnl.size(); mnl1++) {
                                mn.add(mnl.get(mnl1));
                            }
                            // This local o is a new object distinct from the method's o parameter,
                            // so addFavorite adds its own fresh "tnp" instead of reusing the one
                            // already sent.
                            JsonObject o = new JsonObject();
                            o.add("match_odd",mo);
                            o.add("bookmaker",mn);
                            addFavorite(s,o);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (cashResponse.getCode()==AppConfig.defaultTimeout){
                        view.redirectToLogin();
                    }else if (cashResponse.getData()!=null){
                        view.updateMarket(cashResponse.getMessage(), cashResponse.getData().getBalance());
                    }else {
                        view.showError(cashResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<com.app.best.ui.home.balance2.BalanceResponse> call, Throwable t) {
                view.showLoading5();
                view.showError("An error occured when communicating with the server.");
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void clearFavorites(String s) {
        String auth= "Bearer " + s;
        String tnp = BookUtils.generateUniqueId();
        String hmac = BookUtils.signWithHmacSha256(tnp);
        JsonObject o = new JsonObject();
        o.addProperty("tnp",tnp);
        apiService1.getBalanceComm(auth,hmac,o).enqueue(new Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                ResponseEnvelope cashResponse = response.body();
                if (cashResponse!=null){
                    if (cashResponse.getStatus()==1){
                        view.showBalance(cashResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

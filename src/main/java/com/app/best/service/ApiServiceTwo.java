/*
 * Declares the Retrofit calls that TwoApiModule binds to AppConfig.apiBaseUrl: event lists, casino
 * games, bets, books, cash-out, favourites and the user profile. Every method returns a Call,
 * which the caller runs with execute or enqueue, so the RxJava adapter plays no part for these
 * methods. Most calls send the Authorization and hash headers. Each GET adds a tnp query
 * parameter, and each POST sends a JsonObject body serialised by Gson.
 */
package com.app.best.service;

import com.google.gson.JsonObject;

import com.app.best.ui.event_list.response.GameListResponse;
import com.app.best.ui.event_list.response.GameUrlResponse;
import com.app.best.ui.home.balance2.BalanceResponse;
import com.app.best.ui.home.sports_list.model.EventListResponse;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.FavGameResponse;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabResponse;
import com.app.best.ui.inplay_details.cashout.CashoutResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.bet_models.ApiResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.OddsResponse;
import com.app.best.ui.inplay_details.response3.StatusMessageResponse;
import com.app.best.ui.inplay_details.unmatched.BetApiResponse;
import com.app.best.ui.live_bets.model.LiveBetResponse;
import com.app.best.ui.my_market.model.ListResponse;
import com.app.best.ui.my_profile.ProfileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServiceTwo {

    /**
     * Paths have no leading slash, so each one resolves under the base URL's path. A null header
     * or query value is left out of the request rather than sent empty.
     */
    @GET("event-app-list")
    Call<EventListResponse> getHomeEventList(@Header("Authorization") String authorization,
                                             @Header("hash") String hash, @Query("tnp") String engtoken, @Query("platform") String platform);

    /**
     * With Object as the target, Gson returns maps, lists, strings, booleans and doubles, so
     * callers must cast the result, and any JSON number arrives as a Double.
     */
    @GET("request-generate")
    Call<Object> getRequestToken(@Header("Authorization") String authorization, @Header("hash") String hash,
                                 @Query("tnp") String engtoken);

    /**
     * JsonObject keeps the raw JSON tree; a response body that is not a JSON object makes the
     * conversion fail.
     */
    @GET("bonus-transfer")
    Call<JsonObject> getBonusTransfer(@Header("Authorization") String authorization, @Header("hash") String hash,
                             @Query("tnp") String engtoken);

    @GET("casino/game-list")
    Call<GameListResponse> getCasinoGame(@Header("Authorization") String authorization, @Header("hash") String hash,
                                         @Query("tnp") String engtoken);

    /**
     * Retrofit rejects a null JsonObject body with IllegalArgumentException while building the
     * request, before anything is sent.
     */
    @POST("casino/game-url")
    Call<GameUrlResponse> getCasinoGameUrl(@Header("Authorization") String authorization, @Header("hash") String hash,
                                           @Body JsonObject formFields);

    @POST("vking-casino/Login")
    Call<GameUrlResponse> getLiveGame3Url(@Header("Authorization") String authorization, @Header("hash") String hash,
                                          @Body JsonObject formFields);

    /**
     * Same path as getCasinoGame plus a product filter; a null product drops that parameter and
     * gives the same URL as getCasinoGame.
     */
    @GET("casino/game-list")
    Call<GameListResponse> getCasinoSubGame(@Header("Authorization") String authorization, @Header("hash") String hash,
                                            @Query("product") String product, @Query("tnp") String engtoken);

    @POST("current-bets")
    Call<LiveBetResponse> liveBestList(@Header("Authorization") String authorization,
                                       @Header("hash") String hash, @Body JsonObject formFields);

    @POST("get-betlist")
    Call<ApiResponse> bookAPIALL(@Header("Authorization") String authorization,
                                 @Header("hash") String hash, @Body JsonObject formFields);

    /**
     * bookFancy2API and bookFancy3API have the same path, headers, body and untyped result, so
     * either one sends the same request.
     */
    @POST("profit-loss-fancy")
    Call<Object> bookFancy2API(@Header("Authorization") String authorization,
                               @Header("hash") String hash, @Body JsonObject formFields);

    @POST("profit-loss-fancy")
    Call<Object> bookFancy3API(@Header("Authorization") String authorization,
                               @Header("hash") String hash, @Body JsonObject formFields);

    @POST("profit-loss-lottery-book")
    Call<Object> bookCasinoAPI(@Header("Authorization") String authorization,
                               @Header("hash") String hash, @Body JsonObject formFields);

    /**
     * The only call here without a hash header; it sends just Authorization and the body.
     */
    @POST("cash-out")
    Call<CashoutResponse> cashoutAPI(@Header("Authorization") String authorization,
                                     @Body JsonObject formFields);

    @POST("bet-place-matka")
    Call<BalanceResponse> placeBetMatka(@Header("Authorization") String authorization,
                                        @Header("hash") String hash, @Body JsonObject formFields);

    @POST("bet-place")
    Call<BalanceResponse> placeBet(@Header("Authorization") String authorization,
                                   @Header("hash") String hash, @Body JsonObject formFields);

    @POST("delete")
    Call<BetApiResponse> deleteUnMatchedData(@Header("Authorization") String authorization,
                                             @Header("hash") String hash, @Body JsonObject formFields);

    /**
     * Same endpoint as profitLossMobm, and only the Gson target differs; each model reads just the
     * fields it declares, and Gson ignores the rest.
     */
    @POST("profit-loss-matchodd-bookmaker")
    Call<ListResponse> profitLossMobmMymarket(@Header("Authorization") String authorization,
                                        @Header("hash") String hash, @Body JsonObject formFields);

    @POST("profit-loss-matchodd-bookmaker")
    Call<OddsResponse> profitLossMobm(@Header("Authorization") String authorization,
                                      @Header("hash") String hash, @Body JsonObject formFields);

    /**
     * addFavGame and addRemoveMarektFavorite post to the same path and differ only in the model
     * the response is parsed into.
     */
    @POST("favourite")
    Call<FavGameResponse> addFavGame(@Header("Authorization") String authorization,
                                     @Header("hash") String hash, @Body JsonObject formFields);

    @POST("favourite")
    Call<StatusMessageResponse> addRemoveMarektFavorite(@Header("Authorization") String authorization,
                                                        @Header("hash") String hash, @Body JsonObject formFields);

    @GET("user-profile")
    Call<ProfileResponse> getProfileData(@Header("Authorization") String authorization,
                                         @Header("hash") String hash, @Query("tnp") String engtoken);

    /**
     * page is an int, so it is sent as decimal text. Query parameters follow declaration order,
     * for example ?slug=a&tab=b&product=c&page=2&tnp=t.
     */
    @GET("casino/game-list-new")
    Call<GameTabResponse> getGameTabList(@Header("Authorization") String authorization,
                                         @Header("hash") String hash,
                                         @Query("slug") String slug,
                                         @Query("tab") String tab,
                                         @Query("product") String product,
                                         @Query("page") int page,
                                         @Query("tnp") String engtoken);
}

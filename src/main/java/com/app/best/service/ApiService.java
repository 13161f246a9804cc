/*
 * Declares the Retrofit endpoints of the main backend. Each method returns an unexecuted Call that
 * the caller enqueues or executes, and the response is parsed into the named model or left as a
 * raw Gson JsonObject. Most calls send Authorization and hash headers and pass tnp either as a
 * query parameter or inside the JSON body. The pre-login calls send hash without Authorization,
 * get-captcha sends no headers, the two v2 events calls send only Authorization, and the multipart
 * deposit takes a header map. Relative paths resolve against the base URL the Retrofit instance is
 * built with.
 */
package com.app.best.service;

import com.app.best.ui.account_statement.bets_account.model.BetsAccountResponse;
import com.app.best.ui.account_statement.model.AccountStatementResponse;
import com.app.best.ui.bet_history.model.BetHistoryResponse;
import com.app.best.ui.change_password.ChangePasswordResponse;
import com.app.best.ui.deposit2.model.DepositResponse;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.inplay_details.response3.StatusMessageResponse;
import com.app.best.ui.home.sports_list.sports_tabs.SportsResponse;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model.DashboardResponse;
import com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.model.JackpotResponse;
import com.app.best.ui.inplay_details.response.BetsResponse;
import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.khado.KhadoResponse;
import com.app.best.ui.inplay_details.bigjackpot.model.BigJackpotResponse;
import com.app.best.ui.inplay_details.binary.model.BinaryResponse;
import com.app.best.ui.inplay_details.cric_casino.model.CasinoResponse;
import com.app.best.ui.inplay_details.cricket_football_tenis.matka.model.MatkaResponse;
import com.app.best.ui.inplay_details.detail.model.DetailResponse;
import com.app.best.ui.inplay_details.election.event.FancyResponse;
import com.app.best.ui.login.LoginResponse;
import com.app.best.ui.login.captcha.CaptchaResponse;
import com.app.best.ui.login.operator.OperatorResponse;
import com.app.best.ui.login.update.UpdateResponse;
import com.app.best.ui.my_market.model.MarketResponse;
import com.app.best.ui.my_profile.ProfileResponse;
import com.app.best.ui.profit_loss.event_pl.model.EventPLListResponse;
import com.app.best.ui.profit_loss.market_pl.model.MarketPLResponse;
import com.app.best.ui.profit_loss.model.BetListResponse;
import com.app.best.ui.profit_loss.sport_pl.model.SportPlResponse;
import com.app.best.ui.requests.transactions.FundRequestListResponse;
import com.app.best.ui.requests.transactions.PayoutListResponse;
import com.app.best.ui.result.model.ResultResponse;
import com.app.best.ui.rules_all.response.RulesResponse;
import com.app.best.ui.withdraw.model.WithdrawResponse;
import com.app.best.ui.wl_payz.wl_deposit.DepositResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Takes no headers or parameters, so it can run before any hash or token exists.
     */
    @GET("get-captcha")
    Call<CaptchaResponse> getCaptchCode();

    /**
     * The caller builds the body fields, and the reply is left as a raw JsonObject for the caller
     * to read.
     */
    @POST("isUserExistNew")
    Call<JsonObject> checkUserExist(@Header("hash") String hash, @Body JsonObject body);

    /**
     * operatorId and system_key go in the query string along with tnp, while hash is sent as a
     * header.
     */
    @GET("site-mode")
    Call<OperatorResponse> getOperatorID(@Header("hash") String hash, @Query("tnp") String tnp, @Query("operatorId") int operatorId, @Query("system_key") String system_key);

    /**
     * Needs no Authorization, so it can be called before login; the answer is parsed into
     * UpdateResponse.
     */
    @GET("android-version")
    Call<UpdateResponse> isUpdateAvailable(@Query("systemId") int systemId, @Header("hash") String hash, @Query("tnp") String tnp);

    /**
     * Uses the same hash-only header as checkUserExist, and the signup reply is read from a raw
     * JsonObject.
     */
    @POST("signup")
    Call<JsonObject> registerUser(@Header("hash") String hash, @Body JsonObject body);

    /**
     * type is passed through as a query parameter next to tnp.
     */
    @GET("get-bank-details")
    Call<WithdrawResponse> getBankDetails(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("type") String type, @Query("tnp") String tnp);

    /**
     * The caller builds the withdrawal body as a JsonObject, and the reply stays a raw JsonObject.
     */
    @POST("withdraw-amount")
    Call<JsonObject> withdrawAmount(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("forget-password")
    Call<JsonObject> forgotPassword(@Header("hash") String hash, @Body JsonObject body);

    /**
     * Returns LoginResponse, unlike the other hash-only POSTs, which return a raw JsonObject.
     */
    @POST("login")
    Call<LoginResponse> getLoginData(@Header("hash") String hash, @Body JsonObject body);

    /**
     * bonus-transfer is a GET with only tnp as a parameter, and its reply stays a raw JsonObject.
     */
    @GET("bonus-transfer")
    Call<JsonObject> getBonusTransfer(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp);

    /**
     * Posts to user-data with no path segment; balanceAndBetList posts to user-data/{event_id} and
     * expects BetsResponse instead.
     */
    @POST("user-data")
    Call<ResponseEnvelope> getBalanceComm(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @GET("dashboard-list")
    Call<SportsResponse> getSportsList(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp);

    /**
     * Returns the inplay package's ApiResponse, written in full because other packages used here
     * also define an ApiResponse.
     */
    @GET("event-inplay-today-tomorrow")
    Call<com.app.best.ui.inplay.model.ApiResponse> getInplayMatchList(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp, @Query("platform") String platform);

    /**
     * Both list calls here parse into the my_market.model MarketResponse, while getMyMarketOdds
     * uses the MarketResponse from my_market.response.
     */
    @GET("favourite-market-list")
    Call<MarketResponse> getSportsFavorite(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp);

    @GET("market-list")
    Call<MarketResponse> getCricketMyMarketData(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp);

    /**
     * Sends a JSON array rather than an object, with only Authorization and no hash.
     */
    @POST("v2/events/app-get-odds/data-app")
    Call<com.app.best.ui.my_market.response.MarketResponse> getMyMarketOdds(@Header("Authorization") String authorization, @Body JsonArray body);

    /**
     * Placing a bet sends only Authorization, and the reply is a StatusMessageResponse.
     */
    @POST("v2/events/app-bet-place")
    Call<StatusMessageResponse> placeBet(@Header("Authorization") String authorization, @Body JsonObject body);

    @GET("dashboard-detail/{event_id}")
    Call<DetailResponse> getDetailListData(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    /**
     * Uses the same path as getDetailListData plus a marketId query parameter; both parse into
     * DetailResponse.
     */
    @GET("dashboard-detail/{event_id}")
    Call<DetailResponse> getDetailListDataHorseR(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("marketId") String marketId, @Query("tnp") String tnp);

    /**
     * The binary and election screens each use their own path and model, with event_id filled into
     * the path.
     */
    @GET("event-binary/{event_id}")
    Call<BinaryResponse> getBinaryList(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    @GET("event-election/{event_id}")
    Call<FancyResponse> getElectionDetailsList(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    /**
     * Like getBigJackpotDetailsList, this is a POST with its parameters in a JSON body, while the
     * other jackpot calls put event_id in the path.
     */
    @POST("event-jackpot-list")
    Call<JackpotResponse> getMultiJackpotTavList(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * Uses the fancy_jackpot JackpotResponse, not the sub_event_jackpot JackpotResponse that
     * getMultiJackpotTavList returns.
     */
    @GET("event-jackpot-fancy/{event_id}")
    Call<com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.jackpot.JackpotResponse> getMultiJackpotFancyList(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    @POST("event-jackpot-detail")
    Call<BigJackpotResponse> getBigJackpotDetailsList(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @GET("event-jackpot-khado/{event_id}")
    Call<KhadoResponse> getMultiJackpotkhadoList(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    @GET("event-jackpot-dynamic-list/{event_id}")
    Call<DashboardResponse> getJackpotDashboardList(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    /**
     * event-lottery parses into CasinoResponse from the cric_casino package.
     */
    @GET("event-lottery/{event_id}")
    Call<CasinoResponse> getCasinoData(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    @GET("player-game/{event_id}/{payer_game_id}")
    Call<com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.ApiResponse> getRaceMarket(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Path("payer_game_id") String payerGameId, @Query("tnp") String tnp);

    @GET("event-matka/{event_id}")
    Call<MatkaResponse> getMatkaMarket(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    /**
     * Shares the user-match-unmatch-data path with balanceAndBetListHR, which adds a marketId
     * query; balanceAndBetList instead POSTs a body to user-data/{event_id}, and all three return
     * BetsResponse.
     */
    @GET("user-match-unmatch-data/{event_id}")
    Call<BetsResponse> balanceAndBetListBinary(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("tnp") String tnp);

    @GET("user-match-unmatch-data/{event_id}")
    Call<BetsResponse> balanceAndBetListHR(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Query("marketId") String marketId, @Query("tnp") String tnp);

    @POST("user-data/{event_id}")
    Call<BetsResponse> balanceAndBetList(@Header("Authorization") String authorization, @Header("hash") String hash, @Path("event_id") String eventId, @Body JsonObject body);

    /**
     * payment/transaction parses into PayoutListResponse, while activities returns
     * FundRequestListResponse from the same requests.transactions package.
     */
    @POST("payment/transaction")
    Call<PayoutListResponse> paymentRequest(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * payment/action/orders is also called by depositWizPay and withdrawWizAmount; this one parses
     * into DepositResponse, while those two return a raw JsonObject.
     */
    @POST("payment/action/orders")
    Call<DepositResponse> deposit2Request(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * create-transaction returns DepositResult from the wl_payz package.
     */
    @POST("create-transaction")
    Call<DepositResult> wlDeposit(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("account-bet-list")
    Call<BetsAccountResponse> getAccountBestList(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("transaction-account-statement")
    Call<AccountStatementResponse> getAccountStatement(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * The profit-loss calls POST JSON bodies to market-* paths and differ only in their response
     * models: market, event list, sports and bet list.
     */
    @POST("market-profit-loss")
    Call<MarketPLResponse> getPLMarket(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("market-get-event-list")
    Call<EventPLListResponse> getEventPLList(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("market-sports-list")
    Call<SportPlResponse> getPLSports(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("market-bet-list")
    Call<BetListResponse> getBetsPL(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * Like getProfileData, this is a GET whose only parameter besides the headers is tnp.
     */
    @GET("rules")
    Call<RulesResponse> getRulesList(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp);

    /**
     * market-result is a POST with a body, parsed into ResultResponse.
     */
    @POST("market-result")
    Call<ResultResponse> getResultData(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @GET("user-profile")
    Call<ProfileResponse> getProfileData(@Header("Authorization") String authorization, @Header("hash") String hash, @Query("tnp") String tnp);

    /**
     * Bet history and teen patti history share BetHistoryResponse. The casino and livegame3
     * histories share the casino BetHistoryResponse.
     */
    @POST("bet-history")
    Call<BetHistoryResponse> getBetHistory(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("teenpatti-bet-history")
    Call<BetHistoryResponse> getTeenPattiBetHistory(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("casino-bet-history")
    Call<com.app.best.ui.casino_bet_history.model.BetHistoryResponse> getCasinoBetHistory(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("livegame3-bet-history")
    Call<com.app.best.ui.casino_bet_history.model.BetHistoryResponse> getLiveGame3BetHistory(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("activities")
    Call<FundRequestListResponse> getRequests(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("change-password")
    Call<ChangePasswordResponse> changePassword(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * deposit-amount is posted in two ways: as JSON here, and as a multipart form carrying a file
     * in depositAmountWithSS.
     */
    @POST("deposit-amount")
    Call<JsonObject> depositAmount(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("payment/action/orders")
    Call<JsonObject> depositWizPay(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    @POST("payment/action/orders")
    Call<JsonObject> withdrawWizAmount(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * Posts to the indpay orders path, separate from the action/orders calls; the reply is a raw
     * JsonObject.
     */
    @POST("payment/indpay/orders")
    Call<JsonObject> depositIndPay(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);

    /**
     * Sends a multipart form whose headers come from a map the caller builds, so Authorization and
     * hash must be put in it there. The file travels in attachmentPart, which carries its own part
     * name, and each text field is a RequestBody under the part name given in its annotation.
     */
    @Multipart
    @POST("deposit-amount")
    Call<JsonObject> depositAmountWithSS(
            @HeaderMap Map<String, String> header,
            @Part MultipartBody.Part attachmentPart,
            @Part("account_name") RequestBody accountName,
            @Part("account_number") RequestBody accountNumber,
            @Part("amount") RequestBody amount,
            @Part("slug") RequestBody slug,
            @Part("tnp") RequestBody tnp,
            @Part("transaction_type") RequestBody transaction_type,
            @Part("receiver_name") RequestBody receiver_name,
            @Part("select_account") RequestBody select_account,
            @Part("sender_name") RequestBody sender_name,
            @Part("utr_number") RequestBody utr_number,
            @Part("default_account_id") RequestBody default_account_id,
            @Part("ifsc_code") RequestBody ifsc_code,
            @Part("bank_name") RequestBody bankName,
            @Part("branch_name") RequestBody branchName,
            @Part("is_utr") RequestBody is_utr
    );

}

/*
 * Declares four views of the same get_odds endpoint on an odds service. Each posts a JSON array of
 * event id strings with only an Authorization header. They differ only in the response model Gson
 * parses into, taken from the response2, my_market, election and jackpot fancy packages.
 */
package com.app.best.service;

import com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.markets.ItemsResponse;
import com.app.best.ui.inplay_details.election.odds.MarketResponse;
import com.app.best.ui.inplay_details.response2.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiServiceOdds {

    @POST("get_odds")
    Call<ApiResponse> getDetailsOdds(@Header("Authorization") String authorization, @Body List<String> eventIdsList);

    @POST("get_odds")
    Call<com.app.best.ui.my_market.response.MarketResponse> getDetailsOddsMyMarket(@Header("Authorization") String authorization, @Body List<String> eventIdsList);

    @POST("get_odds")
    Call<MarketResponse> getElectionDetailsOdds(@Header("Authorization") String authorization, @Body List<String> eventIdsList);

    @POST("get_odds")
    Call<ItemsResponse> getJackpotFancyOdds(@Header("Authorization") String authorization, @Body List<String> eventIdsList);

}

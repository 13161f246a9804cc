/*
 * Posts a JSON body with Authorization and hash headers to tv-stream and parses the reply into
 * DataResponse.
 */
package com.app.best.service;

import com.app.best.ui.inplay_details.response3.DataResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiServiceTV {
    @POST("tv-stream")
    Call<DataResponse> getTVLink(@Header("Authorization") String authorization, @Header("hash") String hash, @Body JsonObject body);
}

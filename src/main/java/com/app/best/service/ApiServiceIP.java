/*
 * Fetches the root path of a separate service, passing format as a query parameter, and parses the
 * reply into IpResponse.
 */
package com.app.best.service;

import com.app.best.ui.inplay_details.response3.IpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServiceIP {
    @GET("/")
    Call<IpResponse> getIp(@Query("format") String format);
}

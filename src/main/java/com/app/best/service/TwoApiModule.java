/*
 * Builds the ApiServiceTwo for AppConfig.apiBaseUrl, the base URL ApiModule also uses, through its
 * own client and its own static connection pool. provideApiServiceTwo makes an OkHttpClient,
 * passes it to createRetrofit, and returns the generated ApiServiceTwo. Requests pass a logger set
 * to NONE, then a header interceptor that adds the JSON and origin headers, then
 * ErrorWrapInterceptor at the network layer.
 */
package com.app.best.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.app.best.util.AppConfig;

public class TwoApiModule {

    /**
     * A static field, so the clients from this class share a single ConnectionPool.
     */
    public static ConnectionPool connectionPool = new ConnectionPool();

    public ApiServiceTwo provideApiServiceTwo() {
        // Each class has its own static field, so this class and ApiModule keep two pools, and
        // connections to the same host are not shared between them.
        return createRetrofit(AppConfig.apiBaseUrl, createHttpClient()).create(ApiServiceTwo.class);
    }

    public Retrofit createRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public OkHttpClient createHttpClient() {

        // Requests carry the Authorization header and tokens, so nothing is logged
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At NONE the logger just forwards each call without reading the request or response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // HTTP Headers interceptor
        Interceptor requestInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request request = originalRequest.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("origin", AppConfig.siteUrl)
                        .build();
                return chain.proceed(request);
            }
        };

        // The header interceptor runs after the logger, so its headers reach ErrorWrapInterceptor
        // and the server. Timeouts other than the connect timeout keep the OkHttp defaults.
        return new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(requestInterceptor)
                .addNetworkInterceptor(new ErrorWrapInterceptor())
                .connectionPool(connectionPool)
                .build();
    }

    // Rethrows any failure of the call as an IOException
    public class ErrorWrapInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            try {
                return chain.proceed(chain.request());
            }
            catch (Exception ex) {
                // Only the caught exception's message is carried over; its type and stack trace
                // are not attached to the new IOException.
                throw new IOException(ex.getMessage());
            }
        }
    }
}

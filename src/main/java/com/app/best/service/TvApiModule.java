/*
 * Builds the ApiServiceTV for AppConfig.secondaryApiUrl. provideApiServiceTv creates an
 * OkHttpClient through createHttpClient, binds it to that URL in createRetrofit, and returns
 * Retrofit's generated ApiServiceTV. Requests are logged, stamped with JSON, origin and referer
 * headers, and then run through ErrorWrapInterceptor at the network layer. The only state the
 * clients share is the static connection pool.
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

import android.util.Log;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.app.best.util.AppConfig;

public class TvApiModule {

    /**
     * This is static, so the one ConnectionPool is shared by every client this class builds.
     */
    public static ConnectionPool connectionPool = new ConnectionPool();

    public ApiServiceTV provideApiServiceTv() {
        // A fresh client and Retrofit are built on each call, while connections still come from
        // the shared pool.
        return createRetrofit(AppConfig.secondaryApiUrl, createHttpClient()).create(ApiServiceTV.class);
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

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Full headers and bodies, tokens included, are logged only where the OkHttp tag is
        // loggable at DEBUG.
        httpLoggingInterceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // HTTP Headers interceptor
        Interceptor requestInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Of the modules here, only this one also sends referer, set to the same
                // AppConfig.siteUrl as origin; header() replaces any values with those names.
                Request request = originalRequest.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("origin", AppConfig.siteUrl)
                        .header("referer", AppConfig.siteUrl)
                        .build();
                return chain.proceed(request);
            }
        };

        // Interceptors added with addInterceptor run once per call, in order. The network
        // interceptor runs for each network request, so ErrorWrapInterceptor sees each redirect or
        // retry hop separately.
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
                // Because the original exception is caught here, a runtime exception from further
                // down the chain reaches the caller as an IOException with the same message.
                throw new IOException(ex.getMessage());
            }
        }
    }
}

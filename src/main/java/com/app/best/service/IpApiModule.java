/*
 * Builds the ApiServiceIP used against AppConfig.ipLookupUrl. provideApiServiceIp creates a fresh
 * OkHttpClient, wraps it in Retrofit with the RxJava adapter and Gson, and returns the generated
 * ApiServiceIP. Requests are logged, given JSON Accept and Content-Type headers, and then pass
 * ErrorWrapInterceptor at the network layer. Every client reuses this class's static connection
 * pool.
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

public class IpApiModule {

    /**
     * This is static, so every client built by this class shares one ConnectionPool. Each module class keeps
     * its own.
     */
    public static ConnectionPool connectionPool = new ConnectionPool();

    public ApiServiceIP provideApiServiceIp() {
        // Nothing is cached, so each call yields a new client and Retrofit; only the pool carries
        // over between them.
        return createRetrofit(AppConfig.ipLookupUrl, createHttpClient()).create(ApiServiceIP.class);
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
        // Fixed at BODY, so request and response lines, headers and bodies go to the log on every
        // build and device, unlike the modules that check Log.isLoggable.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // HTTP Headers interceptor
        Interceptor requestInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Only the two JSON headers are set here, with no origin; header() replaces any
                // earlier value under those names.
                Request request = originalRequest.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .build();
                return chain.proceed(request);
            }
        };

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
                throw new IOException(ex.getMessage());
            }
        }
    }
}

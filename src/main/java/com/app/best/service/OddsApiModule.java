/*
 * Builds the ApiServiceOdds for AppConfig.oddsBaseUrl. provideApiServiceOdds makes an
 * OkHttpClient, gives it to createRetrofit with the odds base URL, and returns the generated
 * ApiServiceOdds. Each request passes the logger, then the header interceptor, then
 * ErrorWrapInterceptor next to the network. All of this runs over a connection pool shared by
 * every client this class builds.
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

public class OddsApiModule {

    /**
     * One ConnectionPool is shared by all clients this class builds, because the field is static.
     */
    public static ConnectionPool connectionPool = new ConnectionPool();

    public ApiServiceOdds provideApiServiceOdds() {
        // Each call, including each OddsApiServiceFactory.get(), creates a separate client and
        // Retrofit instance.
        return createRetrofit(AppConfig.oddsBaseUrl, createHttpClient()).create(ApiServiceOdds.class);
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
                // Here origin comes from AppConfig.webUrl, not the siteUrl the other modules send;
                // header() overwrites any origin the caller set.
                Request request = originalRequest.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("origin", AppConfig.webUrl)
                        .build();
                return chain.proceed(request);
            }
        };

        // The pool comes from the no-argument constructor, so it keeps OkHttp's defaults: at most
        // 5 idle connections, each evicted after 5 minutes idle.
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
                // Any exception, an IOException included, is wrapped again. Only its message is
                // kept, so an exception with a null message yields an IOException with a null
                // message.
                throw new IOException(ex.getMessage());
            }
        }
    }
}

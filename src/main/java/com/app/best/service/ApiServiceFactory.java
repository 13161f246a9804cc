/*
 * A Dagger-style Factory that hands out the ApiService built by the ApiModule it holds, and throws
 * NullPointerException with a fixed message instead of returning null.
 */
package com.app.best.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<ApiService> {
    private ApiModule module;

    public ApiServiceFactory(ApiModule module) {
        this.module = module;
    }

    /**
     * Static form for callers that hold only a module; a null instance throws NullPointerException
     * on the method call.
     */
    public static ApiService provideApiService(ApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ApiService provideApiService() {
        return Preconditions.checkNotNull(module.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        // No instance is cached, so each get() builds a new client and service through the module.
        return provideApiService();
    }
}

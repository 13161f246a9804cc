/*
 * Supplies ApiServiceTV by delegating to the TvApiModule it holds, and rejects a null result with
 * NullPointerException.
 */
package com.app.best.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TvApiServiceFactory implements Factory<ApiServiceTV> {
    private TvApiModule tvModule;

    /**
     * The module is stored without a check; a null module fails only when get() calls into it.
     */
    public TvApiServiceFactory(TvApiModule tvModule) {
        this.tvModule = tvModule;
    }

    public static ApiServiceTV provideApiServiceTv(TvApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApiServiceTv(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ApiServiceTV provideApiServiceTv() {
        return Preconditions.checkNotNull(tvModule.provideApiServiceTv(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiServiceTV get() {
        return provideApiServiceTv();
    }
}

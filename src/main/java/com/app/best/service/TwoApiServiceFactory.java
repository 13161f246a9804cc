/*
 * Provides ApiServiceTwo from a TwoApiModule, with each get() building a new service and a null
 * result raised as NullPointerException.
 */
package com.app.best.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TwoApiServiceFactory implements Factory<ApiServiceTwo> {
    private TwoApiModule twoModule;

    public TwoApiServiceFactory(TwoApiModule twoModule) {
        this.twoModule = twoModule;
    }

    /**
     * Works without a factory instance; a null module throws NullPointerException on the method
     * call, before checkNotNull runs.
     */
    public static ApiServiceTwo provideApiServiceTwo(TwoApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApiServiceTwo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ApiServiceTwo provideApiServiceTwo() {
        return Preconditions.checkNotNull(twoModule.provideApiServiceTwo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiServiceTwo get() {
        return provideApiServiceTwo();
    }
}

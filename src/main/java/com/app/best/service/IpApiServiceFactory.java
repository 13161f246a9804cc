/*
 * A Factory for ApiServiceIP that delegates to an IpApiModule and turns a null result into a
 * NullPointerException.
 */
package com.app.best.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IpApiServiceFactory implements Factory<ApiServiceIP> {
    private IpApiModule ipModule;

    public IpApiServiceFactory(IpApiModule ipModule) {
        this.ipModule = ipModule;
    }

    public static ApiServiceIP provideApiServiceIp(IpApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApiServiceIp(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ApiServiceIP provideApiServiceIp() {
        return Preconditions.checkNotNull(ipModule.provideApiServiceIp(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiServiceIP get() {
        // No instance is kept, so each get() runs provideApiServiceIp again and builds a new
        // client and service.
        return provideApiServiceIp();
    }
}

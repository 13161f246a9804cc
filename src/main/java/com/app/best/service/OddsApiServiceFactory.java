/*
 * Supplies ApiServiceOdds by calling OddsApiModule, and throws NullPointerException with the fixed
 * message if the module returns null.
 */
package com.app.best.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OddsApiServiceFactory implements Factory<ApiServiceOdds> {
    private OddsApiModule oddsModule;

    public OddsApiServiceFactory(OddsApiModule oddsModule) {
        this.oddsModule = oddsModule;
    }

    /**
     * Static variant for callers that hold only a module; it applies the same null check without
     * needing a factory instance.
     */
    public static ApiServiceOdds provideApiServiceOdds(OddsApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApiServiceOdds(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ApiServiceOdds provideApiServiceOdds() {
        return Preconditions.checkNotNull(oddsModule.provideApiServiceOdds(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiServiceOdds get() {
        return provideApiServiceOdds();
    }
}

/*
 * Supplies the election screen's bet callback for dependency injection. Each get() pulls a value
 * from every service provider and passes them through ElectionModule, which builds the presenter.
 * The static proxy runs the same module call with ready-made services and fails if the module
 * returns null.
 */
package com.app.best.ui.inplay_details.election;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ElectionModuleFactory implements Factory<ElectionPanel.BetCallback> {
    private ElectionModule module;

    private Provider<ApiService> serviceProvider;

    /**
     * Despite its name this provider yields the odds service; the numbered providers map in order
     * to the odds, second, TV and IP services.
     */
    private Provider<ApiServiceOdds> serviceProvider2;

    private Provider<ApiServiceTwo> serviceProvider3;

    private Provider<ApiServiceTV> serviceProvider4;

    private Provider<ApiServiceIP> serviceProvider5;

    public ElectionModuleFactory(ElectionModule module, Provider<ApiService> serviceProvider, Provider<ApiServiceOdds> serviceProvider2, Provider<ApiServiceTwo> serviceProvider3, Provider<ApiServiceTV> serviceProvider4, Provider<ApiServiceIP> serviceProvider5) {
        this.module = module;
        this.serviceProvider = serviceProvider;
        this.serviceProvider2 = serviceProvider2;
        this.serviceProvider3 = serviceProvider3;
        this.serviceProvider4 = serviceProvider4;
        this.serviceProvider5 = serviceProvider5;
    }

    @Override
    public ElectionPanel.BetCallback get() {
        // serviceProvider is read twice, so both ApiService arguments come from the same provider;
        // whether they are one instance or two depends on that provider.
        return proxyProvideBetCallback(module, serviceProvider.get(), serviceProvider.get(), serviceProvider2.get(), serviceProvider3.get(), serviceProvider4.get(), serviceProvider5.get());
    }

    public static ElectionPanel.BetCallback proxyProvideBetCallback(ElectionModule instance,
                                                                    ApiService service, ApiService service2,
                                                                    ApiServiceOdds service3, ApiServiceTwo service4,
                                                                    ApiServiceTV service5, ApiServiceIP ipService) {
        return Preconditions.checkNotNull(instance.provideBetCallback(service, service2, service3, service4, service5, ipService), "Cannot return null from a non-@Nullable @Provides method");
    }
}

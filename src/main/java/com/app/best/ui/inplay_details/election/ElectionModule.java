/*
 * Creates the election bet callback as an ElectionPresenter, passing the six API services through
 * unchanged and in the order received. Every call builds a new presenter; nothing is cached here.
 */
package com.app.best.ui.inplay_details.election;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;

public class ElectionModule {

    public ElectionPanel.BetCallback provideBetCallback(ApiService service, ApiService service2, ApiServiceOdds service3,
                                                        ApiServiceTwo service4, ApiServiceTV tvService, ApiServiceIP apiServiceIP) {
        return new ElectionPresenter(service, service2, service3, service4, tvService, apiServiceIP);
    }
}

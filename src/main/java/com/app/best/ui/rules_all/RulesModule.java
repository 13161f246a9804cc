/*
 * Supplies the rules presenter by building a RulesPresenter around the given ApiService.
 */
package com.app.best.ui.rules_all;

import com.app.best.service.ApiService;

public class RulesModule {


    public RulesContract.Presenter providePresenter(ApiService apiService){

        return new RulesPresenter(apiService);
    }


}

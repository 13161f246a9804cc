/*
 * Builds the sports list presenter from three ApiService instances and one ApiServiceTwo, passed
 * in order as the presenter's sports, backup, fallback and event services.
 */
package com.app.best.ui.home.sports_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;

public class SportsListModule {

  public SportsListContract.SportsListPresenter providePresenter(
      ApiService apiService,
      ApiService apiServiceUsingBrand,
      ApiService apiServiceTwo,
      ApiServiceTwo apiServiceThree) {
    return new SportsListPresenterImpl(
        apiService, apiServiceUsingBrand, apiServiceTwo, apiServiceThree);
  }
}

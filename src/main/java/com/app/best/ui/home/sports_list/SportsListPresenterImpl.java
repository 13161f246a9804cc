/*
 * Fetches the sports tabs and banners, and separately the home event categories, through queued
 * Retrofit calls, then reports each outcome to the attached view. Both requests send a bearer
 * header plus an id from BookUtils and a value derived from that id. attachView must run before
 * either load, since every callback writes to view without a null check. A response code equal to
 * AppConfig.defaultTimeout becomes a session-expired prompt.
 */
package com.app.best.ui.home.sports_list;

import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceTwo;
import com.app.best.ui.home.sports_list.model.EventListResponse;
import com.app.best.ui.home.sports_list.sports_tabs.SportsResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportsListPresenterImpl implements SportsListContract.SportsListPresenter {

	private SportsListContract.SportsListView view;
	private ApiService sportsService;
	private ApiService backupService;
	private ApiService fallbackService;
	ApiServiceTwo eventService;

	public SportsListPresenterImpl(ApiService sportsService, ApiService backupService, ApiService fallbackService,
			ApiServiceTwo eventService) {
		this.sportsService = sportsService;
		this.backupService = backupService;
		this.fallbackService = fallbackService;
		this.eventService = eventService;
	}

	@Override
	public void attachView(SportsListContract.SportsListView view) {
		this.view = view;
	}

	@Override
	public void loadSportsList(String authToken) {
		// AppConfig.notificationsEnabled is shared static state used as a one-shot switch: only
		// the first load after it is set shows the spinner, and later reloads refresh silently.
		if (AppConfig.notificationsEnabled) {
			view.showProgress();
			AppConfig.notificationsEnabled = false;
		}
		String timestamp = BookUtils.generateUniqueId();
		String hash = BookUtils.signWithHmacSha256(timestamp);
		String authorization = "Bearer " + authToken;
		sportsService.getSportsList(authorization, hash, timestamp).enqueue(new Callback<SportsResponse>() {
			@Override
			public void onResponse(Call<SportsResponse> call, Response<SportsResponse> response) {
				// Hidden on every response, even when no spinner was shown.
				view.hideProgress();
				SportsResponse model = response.body();
				if (model != null) {
					if (model.getStatus() == 1) {
						view.showSports(model.getData());
						view.showBanners(model.getSlider());
					} else {
						// The code is checked for null first because it is unboxed for the
						// comparison; a status other than 1 with any other code leaves the view
						// unchanged.
						if (model.getCode() != null) {
							if (model.getCode() == AppConfig.defaultTimeout) {
								view.showSessionExpired();
							}
						}

					}
				}
			}

			@Override
			public void onFailure(Call<SportsResponse> call, Throwable t) {
				view.hideProgress();

				try {

					throw new InterruptedException("An error occured when communicating with the server.");

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	@Override
	public void loadHomeEvents(String authToken) {
		String authorization = "Bearer " + authToken;
		String timestamp = BookUtils.generateUniqueId();
		String hash = BookUtils.signWithHmacSha256(timestamp);
		eventService.getHomeEventList(authorization, hash, timestamp, "desktop")
				.enqueue(new Callback<EventListResponse>() {
					@Override
					public void onResponse(Call<EventListResponse> call,
							Response<EventListResponse> response) {
						EventListResponse eventListResponse = response.body();
						if (eventListResponse != null && eventListResponse.getStatus() == 1) {
							view.showHomeEvents(eventListResponse.getData().getItems());
						}else if(eventListResponse != null && eventListResponse.getCode() == AppConfig.defaultTimeout){
							view.showSessionExpired();
						}
						else if (eventListResponse != null && eventListResponse.getStatus() == 0){
							view.showHomeEvents(null);
						}

					}

					@Override
					public void onFailure(Call<EventListResponse> call, Throwable t) {
						view.showHomeEvents(null);

						try {

							throw new InterruptedException("An error occured when communicating with the server.");

						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				});

	}

}

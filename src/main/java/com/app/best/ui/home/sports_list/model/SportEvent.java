/*
 * Gson model for a single event in a home category or search list. Flags arrive as strings that
 * the search adapter treats as set only when equal to "1", and time is a string parsed as a number
 * where shown. Nested markets and odds stay null when absent.
 */
package com.app.best.ui.home.sports_list.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportEvent {

	@SerializedName(value = "slug")
	private String slug;
	@SerializedName(value = "type")
	private String type;
	@SerializedName(value = "eventId")
	private String eventId;
	@SerializedName(value = "title")
	private String title;
	/**
	 * Kept as a string; the search adapter parses it with Long.parseLong.
	 */
	@SerializedName(value = "time")
	private String time;
	@SerializedName(value = "is_fancy")
	private String isFancy;
	@SerializedName(value = "isJackpot")
	private String isJackpot;
	@SerializedName(value = "isGhoda")
	private String isGhoda;
	@SerializedName(value = "closeTime")
	private String closeTime;
	/**
	 * Unlike the other flags, is_tv is a nullable Integer, so a missing key gives null, not 0.
	 */
	@SerializedName(value = "is_tv")
	private Integer isTv;
	@SerializedName(value = "marketList")
	private List<Market> marketList;
	@SerializedName(value = "is_bookmaker")
	private String isBookmaker;
	@SerializedName(value = "is_goal")
	private String isGoal;
	@SerializedName(value = "odds")
	private List<OddsPrice> odds;

	public String getSlug() {
		return slug;
	}

	public String getType() {
		return type;
	}

	public String getEventId() {
		return eventId;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getIsFancy() {
		return isFancy;
	}

	public String getIsJackpot() {
		return isJackpot;
	}

	public String getIsGhoda() {
		return isGhoda;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public Integer getIsTv() {
		return isTv;
	}

	public List<Market> getMarketList() {
		return marketList;
	}

	public String getIsBookmaker() {
		return isBookmaker;
	}

	public String getIsGoal() {
		return isGoal;
	}

	public List<OddsPrice> getOdds() {
		return odds;
	}
}

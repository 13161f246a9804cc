/*
 * Groups home events by category, each list filled by Gson from its annotated JSON key, such as
 * "horse_racing" into horseRacing. A key missing from the response leaves its list null rather
 * than empty, so callers must check each getter.
 */
package com.app.best.ui.home.sports_list.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportCategories {

	@SerializedName(value = "cricket")
	private List<SportEvent> cricket;

	@SerializedName(value = "jackpot")
	private List<SportEvent> jackpot;

	@SerializedName(value = "football")
	private List<SportEvent> football;

	@SerializedName(value = "election")
	private List<SportEvent> election;

	@SerializedName(value = "tennis")
	private List<SportEvent> tennis;

	/**
	 * The JSON key has an underscore and the field is camel case, so the annotation is what lets
	 * Gson match them.
	 */
	@SerializedName(value = "cricket_casino")
	private List<SportEvent> cricketCasino;

	@SerializedName(value = "binary")
	private List<SportEvent> binary;

	@SerializedName(value = "kabaddi")
	private List<SportEvent> kabaddi;

	@SerializedName(value = "matka")
	private List<SportEvent> matka;

	@SerializedName(value = "horse_racing")
	private List<SportEvent> horseRacing;

	public List<SportEvent> getCricket() {
		return cricket;
	}

	public List<SportEvent> getJackpot() {
		return jackpot;
	}

	public List<SportEvent> getFootball() {
		return football;
	}

	public List<SportEvent> getElection() {
		return election;
	}

	public List<SportEvent> getTennis() {
		return tennis;
	}

	public List<SportEvent> getBinary() {
		return binary;
	}

	public List<SportEvent> getKabaddi() {
		return kabaddi;
	}

	public List<SportEvent> getCricketCasino() {
		return cricketCasino;
	}

	public List<SportEvent> getMatka() {
		return matka;
	}

	public List<SportEvent> getHorseRacing() {
		return horseRacing;
	}
}

/*
 * Gson-parsed description of one event: identifying strings plus many market lists, each bound to
 * its own JSON key. The lists share three element types, MatchMarket, FancyMarket and BookMarket,
 * so code that renders one type can serve every key holding it. Fields are filled only by Gson
 * reflection, since there are no setters or constructors, and the getters return them as read.
 */
package com.app.best.ui.my_market.model;

import com.app.best.ui.inplay_details.detail.model.BookMarket;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.MatchMarket;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketEvent {

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "event_id")
    private String eventId;

    @SerializedName(value = "sport_id")
    private String sportId;

    @SerializedName(value = "slug")
    private String slug;

    /**
     * Each list stays null, not empty, when its key is absent from the JSON, so callers iterating
     * these getters need a null check.
     */
    @SerializedName(value = "matchodd")
    private List<MatchMarket> matchOdds;

    @SerializedName(value = "fancy")
    private List<FancyMarket> fancy;

    @SerializedName(value = "fancy2")
    private List<FancyMarket> fancy2;

    /**
     * The JSON key line_market maps to the field lineMarket; renaming the field leaves parsing
     * unchanged, while changing the annotation value stops the key from matching.
     */
    @SerializedName(value = "line_market")
    private List<FancyMarket> lineMarket;

    @SerializedName(value = "khado")
    private List<FancyMarket> khado;

    @SerializedName(value = "fancy3")
    private List<FancyMarket> fancy3;

    /**
     * The bookmaker, bookmaker2, goals, set_market and virtual_cricket lists all parse into the
     * same BookMarket fields.
     */
    @SerializedName(value = "bookmaker")
    private List<BookMarket> bookmaker;

    @SerializedName(value = "bookmaker2")
    private List<BookMarket> bookmaker2;

    @SerializedName(value = "goals")
    private List<BookMarket> goals;

    @SerializedName(value = "set_market")
    private List<BookMarket> setMarket;

    @SerializedName(value = "virtual_cricket")
    private List<BookMarket> virtualCricket;

    @SerializedName(value = "odd_even")
    private List<FancyMarket> oddEven;

    @SerializedName(value = "meter")
    private List<FancyMarket> meter;

    /**
     * Completed and tied match lists reuse MatchMarket, the same element type as matchodd.
     */
    @SerializedName(value = "completed_match")
    private List<MatchMarket> completedMatch;

    @SerializedName(value = "tied_match")
    private List<MatchMarket> tiedMatch;


    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSportId() {
        return sportId;
    }

    public List<MatchMarket> getMatchOdds() {
        return matchOdds;
    }

    public List<FancyMarket> getFancy() {
        return fancy;
    }

    public List<FancyMarket> getFancy2() {
        return fancy2;
    }

    public List<FancyMarket> getKhado() {
        return khado;
    }

    public List<FancyMarket> getFancy3() {
        return fancy3;
    }

    public List<BookMarket> getBookmaker() {
        return bookmaker;
    }

    public List<BookMarket> getBookmaker2() {
        return bookmaker2;
    }

    public List<BookMarket> getGoals() {
        return goals;
    }

    public List<BookMarket> getSetMarket() {
        return setMarket;
    }

    public List<BookMarket> getVirtualCricket() {
        return virtualCricket;
    }

    public List<FancyMarket> getMeter() {
        return meter;
    }

    public List<MatchMarket> getCompletedMatch() {
        return completedMatch;
    }

    public List<MatchMarket> getTiedMatch() {
        return tiedMatch;
    }

    public List<FancyMarket> getOddEven() {
        return oddEven;
    }

    public List<FancyMarket> getLineMarket() {
        return lineMarket;
    }
}

/*
 * Gson model of one sport entry, filled from the JSON keys in @SerializedName. It has no setters,
 * so deserialization is the only way values arrive, and a key missing from the JSON leaves its
 * field null.
 */
package com.app.best.ui.home.sports_list.sports_tabs;

import com.google.gson.annotations.SerializedName;

public class SportItem {
    @SerializedName("sport_id")
    private String sportId;
    @SerializedName("sport_name")
    private String sportName;
    @SerializedName("sport_slug")
    private String sportSlug;
    @SerializedName("img")
    private String img;
    @SerializedName("icon")
    private String icon;
    /**
     * A nullable Integer; SportCardAdapter shows the "new" badge when it equals 1.
     */
    @SerializedName("is_new")
    private Integer isNew;

    public String getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public String getSportSlug() {
        return sportSlug;
    }

    public String getImg() {
        return img;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getIsNew() {
        return isNew;
    }
}

/*
 * Describes one jackpot entry that Gson maps from the JSON keys title, slug, totalcount,
 * is_jackpot and is_fancy, all held as strings; setters let entries also be built or changed in
 * code.
 */
package com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.model;

import com.google.gson.annotations.SerializedName;

public class JackpotItem {
    @SerializedName("title")
    private String title;

    @SerializedName("slug")
    private String slug;

    @SerializedName("totalcount")
    private String totalCount;

    /**
     * The flag fields keep the raw string text from the JSON rather than a parsed boolean.
     */
    @SerializedName("is_jackpot")
    private String isJackpot;

    @SerializedName("is_fancy")
    private String isFancy;

    // Getters and Setters
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }

    public String getTotalCount() { return totalCount; }
    public void setTotalCount(String totalCount) { this.totalCount = totalCount; }

    public void setIsFancy(String isFancy) { this.isFancy = isFancy; }
    public void setIsJackpot(String isJackpot) { this.isJackpot = isJackpot; }
}

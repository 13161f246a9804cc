/*
 * Gson wrapper for the sports response: status and code, the sport list in "data" and banner items
 * in "slider". A field stays null when its key is missing from the JSON.
 */
package com.app.best.ui.home.sports_list.sports_tabs;

import com.app.best.ui.home.sports_list.banner.BannerItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportsResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private List<SportItem> data;

    @SerializedName("code")
    private Integer code;

    @SerializedName("slider")
    private List<BannerItem> slider;

    public Integer getStatus() {
        return status;
    }

    public List<SportItem> getData() {
        return data;
    }

    public Integer getCode() {
        return code;
    }

    public List<BannerItem> getSlider() {
        return slider;
    }
}

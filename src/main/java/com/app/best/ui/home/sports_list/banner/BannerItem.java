/*
 * Holds one banner slide, mapped by Gson from a JSON object whose "image" key gives the image URL.
 */
package com.app.best.ui.home.sports_list.banner;

import com.google.gson.annotations.SerializedName;

public class BannerItem {

    @SerializedName(value = "image")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

}

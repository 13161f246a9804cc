/*
 * Wraps the "items" object of the home event response, which carries the per-category event lists.
 */
package com.app.best.ui.home.sports_list.model;

import com.google.gson.annotations.SerializedName;

public class SportsData {

    @SerializedName(value = "items")
    private SportCategories items;

    public SportCategories getItems() {
        return items;
    }
}

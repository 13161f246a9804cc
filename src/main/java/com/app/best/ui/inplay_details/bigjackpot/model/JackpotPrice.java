package com.app.best.ui.inplay_details.bigjackpot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One priced entry in a jackpot bet list. All four values are kept as text, exactly as received.
 */
public class JackpotPrice {
    @c_2(a = "price")
    private String price;
    @c_2(a = "size")
    private String size;
    @c_2(a = "win")
    private String win;
    @c_2(a = "description")
    private String description;

    public String getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public String getWin() {
        return win;
    }

    public String getDescription() {
        return description;
    }
}

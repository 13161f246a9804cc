/*
 * Best back and lay price and size for one selection as strings, plus an int status.
 * MatchOddAdapter copies these into a RunnerInfo and shows the row suspended when isStatus is 1.
 */
package com.app.best.ui.inplay_details.response2;

import com.google.gson.annotations.SerializedName;

public class RunnerPrices {

    @SerializedName("selectionId")
    private String selectionId;

    @SerializedName("backPrice1")
    private String backPrice1;

    @SerializedName("backSize1")
    private String backSize1;

    @SerializedName("layPrice1")
    private String layPrice1;

    @SerializedName("laySize1")
    private String laySize1;

    /**
     * An absent key decodes as 0, which the adapter treats as not suspended by the API.
     */
    @SerializedName("isStatus")
    private int isStatus;

    public String getSelectionId() {
        return selectionId;
    }

    /**
     * The only setter, so the status can be changed after Gson has decoded it.
     */
    public void setIsStatus(int isStatus) {
        this.isStatus = isStatus;
    }

    public String getBackPrice1() {
        return backPrice1;
    }

    public String getBackSize1() {
        return backSize1;
    }

    public String getLayPrice1() {
        return layPrice1;
    }

    public String getLaySize1() {
        return laySize1;
    }

    public int getIsStatus() {
        return isStatus;
    }
}

/*
 * Gson model pairing exposearray, a list of BetItem, with finalexpose as an int; with setters
 * only, it is filled by Gson or by code.
 */
package com.app.best.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExposeData {
    @SerializedName(value = "exposearray")
    private List<BetItem> exposeArray;
    @SerializedName(value = "finalexpose")
    private int finalExpose;


    public void setFinalExpose(int finalExpose) {
        this.finalExpose = finalExpose;
    }

    public void setExposeArray(List<BetItem> exposeArray) {
        this.exposeArray = exposeArray;
    }
}

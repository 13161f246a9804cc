/*
 * Gson model for an id written as an object with a "$oid" key. BetRowAdapter sends that string as
 * the id of the bet to cancel.
 */
package com.app.best.ui.inplay_details.unmatched;

import com.google.gson.annotations.SerializedName;

public class ObjectIdRef {

    @SerializedName("$oid")
    private String oid;

    public String getOid() {
        return oid;
    }
}

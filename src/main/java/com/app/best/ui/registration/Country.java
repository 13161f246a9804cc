/*
 * Holds one country entry that Gson fills from the JSON keys dial_code and name, read back through
 * getters.
 */
package com.app.best.ui.registration;

public class Country {
    @com.google.gson.annotations.SerializedName("dial_code")
    private String dialCode;
    @com.google.gson.annotations.SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

}

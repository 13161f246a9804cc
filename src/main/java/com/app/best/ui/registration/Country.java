package com.app.best.ui.registration;

public class Country {
    @com.google.a.a.c_2(a = "dial_code")
    private String dialCode;
    @com.google.a.a.c_2(a = "name")
    private String name;

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

}

// Stand-in for Play services' vision Line: one recognised line of a TextBlock.
package com.google.android.gms.vision.text;

public class Line implements Text {
    private final String value;

    public Line(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}

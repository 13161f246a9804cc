// Stand-in for Play services' vision Text: a recognised piece of text.
package com.google.android.gms.vision.text;

public interface Text {
    String getValue();
}

// Stand-in for Play services' vision TextBlock: a paragraph of recognised lines.
package com.google.android.gms.vision.text;

import android.text.TextUtils;

import java.util.List;

public class TextBlock implements Text {
    private final List<Line> lines;

    public TextBlock(List<Line> lines) {
        this.lines = lines;
    }

    /** The block's lines joined with newlines, as the real TextBlock gives them. */
    @Override
    public String getValue() {
        String[] values = new String[lines.size()];
        for (int i = 0; i < values.length; i++) values[i] = lines.get(i).getValue();
        return TextUtils.join("\n", values);
    }

    public List<? extends Text> getComponents() {
        return lines;
    }
}

/*
 * Scrolls a single-line text view horizontally with a linear Scroller. startScrolling moves the
 * content from scrollX until the text has passed the left edge, at roundDuration pixels per
 * second. computeScroll restarts the scroll from just off the right edge each time a run ends by
 * itself. stopScrolling saves the current offset so the next startScrolling resumes there, and the
 * view stays invisible until a run starts.
 */
package com.app.best.helper;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view that scrolls its text horizontally like a marquee.
 */
public class ScrollViewText extends AppCompatTextView {
    private Scroller scroller;
    /**
     * Offset where the next run begins. It starts at 0, so a first direct startScrolling shows the
     * text at the left edge, while resetScroll sets it to minus the width so the text starts off
     * the right edge.
     */
    private int scrollX = 0;
    private boolean stopped = true;
    /**
     * Used as a speed in pixels per second: a run lasts length * 1000 / roundDuration
     * milliseconds.
     */
    private int roundDuration = 120;

    public ScrollViewText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(INVISIBLE);
    }

    public ScrollViewText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(INVISIBLE);
    }

    private int computeScrollLength() {
        TextPaint paint = getPaint();
        Rect bounds = new Rect();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // View width plus text width, the distance the text travels to enter from the right and
        // leave at the left.
        return getWidth() + bounds.width();
    }

    public void resetScroll() {
        scrollX = -1 * this.getWidth();
        stopped = true;
        startScrolling();
    }

    public void startScrolling() {
        if (!stopped) {
            return;
        }

        setHorizontallyScrolling(true);

        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        // The distance left to travel works out to textWidth - scrollX; with width 400, text 600
        // and scrollX -400 that is 1000 px, and at roundDuration 120 the duration is 8333 ms.
        int scrollingLen = computeScrollLength() - (getWidth() + scrollX);
        int duration = (int) (scrollingLen * 1000f / roundDuration);
        setVisibility(VISIBLE);
        scroller.startScroll(scrollX, 0, scrollingLen, 0, duration);
        invalidate();
        stopped = false;
    }

    public void stopScrolling() {
        if (scroller == null) {
            return;
        }

        if (stopped) {
            return;
        }

        stopped = true;
        // Saved before aborting so that startScrolling resumes from this offset.
        scrollX = scroller.getCurrX();
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }

        // Only a run that ends by itself restarts; stopScrolling sets stopped before aborting, so
        // its abort does not trigger a reset.
        if (scroller.isFinished() && (!stopped)) {
            resetScroll();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getRoundDuration() {
        return roundDuration;
    }

    public void setRndDuration(int duration) {
        this.roundDuration = duration;
    }

}

/*
 * Animates a view's layout height frame by frame over 200 ms. Every frame sets LayoutParams.height
 * and requests layout. When the animation ends, the height goes back to WRAP_CONTENT so later
 * content changes still resize the view. Only collapse sets it GONE.
 */
package com.app.best.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes a view by animating its height. expand shows the view at once; collapse hides
 * it (GONE) when the animation ends.
 */
public class ViewAnimator {

    public static void expand(final View view) {
        // The view is measured at the parent's exact width with unbounded height to learn its full
        // content height. This relies on the parent already having been laid out, since its width
        // is read here.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height is set to 0 before the view becomes visible so it starts closed instead of
        // flashing at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), false);
    }

    public static void collapse(final View view) {
        // Starts from the current on-screen height, so a half-open view closes from where it is.
        animateHeight(view, view.getHeight(), 0, true);
    }

    private static void animateHeight(final View view, int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = (int) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) view.setVisibility(View.GONE);
                // Restoring WRAP_CONTENT after collapse is harmless while the view is GONE, and
                // expand sets its own starting height anyway.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }
}

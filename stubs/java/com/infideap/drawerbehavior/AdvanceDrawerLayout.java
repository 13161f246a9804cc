// Stand-in for com.infideap.drawerbehavior.AdvanceDrawerLayout (not served for AndroidX): a
// DrawerLayout that shrinks, rounds and lifts its content view as the drawer slides open.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public class AdvanceDrawerLayout extends DrawerLayout {

    private float viewScale = 1f, radius, viewElevation;

    public AdvanceDrawerLayout(Context context) {
        this(context, null);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                View content = getChildAt(0);
                if (content == null || content == drawerView) return;
                float scale = 1f - (1f - viewScale) * slideOffset;
                content.setScaleX(scale);
                content.setScaleY(scale);
                content.setTranslationX(drawerView.getWidth() * slideOffset);
                content.setElevation(viewElevation * slideOffset);
                content.setClipToOutline(radius > 0 && slideOffset > 0);
            }
        });
    }

    public void setViewScale(int gravity, float percentage) {
        // gravity is ignored, so one scale, radius and elevation serve every drawer; the library
        // keeps them per drawer gravity.
        viewScale = percentage;
    }

    public void setRadius(int gravity, float radius) {
        this.radius = radius;
    }

    public void setViewElevation(int gravity, float elevation) {
        viewElevation = elevation;
    }
}

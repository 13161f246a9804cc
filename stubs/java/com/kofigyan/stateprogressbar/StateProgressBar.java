// Stand-in for com.kofigyan.stateprogressbar.StateProgressBar (not served by Maven Central): a
// row of step circles, filled up to the current step, or all when every state is completed.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        /**
         * Only ONE exists in this stub, unlike the library's StateNumber, which runs up to FIVE.
         */
        ONE(1);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int maxStates = 3;
    private int currentState = 1;
    private boolean allStatesCompleted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        // attrs is ignored here, unlike the library, which reads state count and colours from it.
        super(context, attrs);
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentState = state.getValue();
        invalidate();
    }

    public void setAllStatesCompleted(boolean completed) {
        allStatesCompleted = completed;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) maxStates;
        float radius = Math.min(step, getHeight()) / 3f;
        for (int i = 1; i <= maxStates; i++) {
            paint.setColor(allStatesCompleted || i <= currentState ? Color.rgb(46, 125, 50) : Color.LTGRAY);
            canvas.drawCircle(step * (i - 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}

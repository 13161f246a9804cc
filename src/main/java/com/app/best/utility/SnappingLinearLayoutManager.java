/*
 * A LinearLayoutManager whose smooth scrolls bring the target item to the start of the list. The
 * nearest edge is not used. Each call creates a SnapScroller, and that scroller asks the outer
 * manager for the scroll direction.
 */
package com.app.best.utility;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SnapScroller snapScroller = new SnapScroller(recyclerView.getContext());
        snapScroller.setTargetPosition(position);
        startSmoothScroll(snapScroller);
    }

    /**
     * Protected, so only subclasses and classes in this package can create it. The superclass gets
     * a null context.
     */
    protected SnappingLinearLayoutManager() {
        super(null);
    }

    private class SnapScroller extends LinearSmoothScroller {

        public SnapScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // -1 equals LinearSmoothScroller.SNAP_TO_START, which lines up the item's top with the
            // list's top.
            return -1;
        }

        /**
         * Hands the direction to the outer manager, which the scroller needs in order to head
         * toward a target that is off screen.
         */
        public PointF computeScrollVector(int targetPosition) {
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }

}

/*
 * A LinearLayoutManager whose smooth scroll to a position ends with the target item aligned to the
 * start of the list, rather than just brought into view.
 */
package knf.animeflv.info.Helper;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    /**
     * The RecyclerView.State argument is unused; each call creates a new PointScroller and hands
     * it the target position.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new PointScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // Passes the Context to LinearLayoutManager.
        super(context);
    }

    private class PointScroller extends LinearSmoothScroller {

        public PointScroller(Context context) {
            super(context);
        }

        /**
         * Asks the enclosing layout manager which direction the target lies in, so the scroller
         * moves toward it.
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * SNAP_TO_START puts the target's top edge at the list's top on vertical scrolls.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

}

/*
 * A RecyclerView whose scrolling can be switched off at run time through one flag, which starts
 * on. While the flag is off, the touch methods decline every event and the vertical scroll range
 * reports nothing, so the list neither scrolls nor consumes touches. While it is on, each override
 * simply defers to RecyclerView.
 */
package knf.animeflv.ServerReload.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycler extends RecyclerView {

    public CustomRecycler(Context context) {
        super(context);
    }

    public CustomRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * All three overrides read this on every call, so a change takes effect on the next touch
     * event or scrollbar computation without any reset.
     */
    private boolean scrollEnabled = true;

    @Override
    public int computeVerticalScrollRange() {
        if (getScrollEnabled()) {
            return super.computeVerticalScrollRange();
        } else {
            // A range of 0 reports no scrollable content, so no vertical scrollbar extent is
            // drawn.
            return 0;
        }
    }

    public void setScrollEnabled(boolean scroll) {
        this.scrollEnabled = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getScrollEnabled()) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Returning false from both touch methods leaves events to the child views and lets
            // unconsumed ones go back up to the parent.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScrollEnabled()) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public boolean getScrollEnabled() {
        return scrollEnabled;
    }
}

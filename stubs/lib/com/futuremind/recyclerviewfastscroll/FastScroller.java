/*
 * Stand-in for the fast scroller of com.futuremind.recyclerfastscroll:fastscroll, which Maven Central
 * does not serve: only the members the app calls. A handle at the side of a RecyclerView follows its
 * scrolling, and touching or dragging along the bar scrolls the list to that share of its items.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends LinearLayout {
    private final View handle;
    private RecyclerView recyclerView;

    /**
     * Reads no styling from attrs and shows no bubble: the handle is always a gray 8 by 40 dp bar,
     * where the library's scroller takes handle and bubble colours from its fastscroll__
     * attributes.
     */
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(handle, new LayoutParams((int) (8 * density), (int) (40 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
                moveHandle(range <= 0 ? 0 : view.computeVerticalScrollOffset() / (float) range);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float share = Math.max(0, Math.min(1, event.getY() / getHeight()));
            moveHandle(share);
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                recyclerView.scrollToPosition(Math.min(count - 1, (int) (share * count)));
            }
        }
        return true;
    }

    private void moveHandle(float share) {
        handle.setY(share * (getHeight() - handle.getHeight()));
    }
}

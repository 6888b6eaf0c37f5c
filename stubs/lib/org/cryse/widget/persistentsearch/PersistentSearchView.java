/*
 * Adds no search bar of its own, unlike the library's view.
 */
package org.cryse.widget.persistentsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for org.cryse.widget:persistentsearchview's search bar, which Maven Central does not
 * serve. The app only inflates it from a layout and binds it, so it is just the view.
 */
public class PersistentSearchView extends FrameLayout {
    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

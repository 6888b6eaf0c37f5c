/*
 * Shows text cut to four lines with an ending ellipsis, and on each click toggles between that and
 * the full text by animating maxLines over 200 ms with an ObjectAnimator. The view registers
 * itself as its own click listener, so any later setOnClickListener replaces the toggle.
 */
package knf.animeflv.CustomViews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines and, on a tap, grows to its full length (and back) with an
 * animation.
 */
public class TextViewExpandableAnimation extends AppCompatTextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;

    public TextViewExpandableAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        expanded = !expanded;
        // Expanding aims for the value of getLineCount but never fewer than four lines; for
        // example 2 becomes 4 and 10 stays 10. Collapsing always goes back to 4.
        int lines = expanded ? Math.max(getLineCount(), COLLAPSED_LINES) : COLLAPSED_LINES;
        ObjectAnimator.ofInt(this, "maxLines", lines).setDuration(200).start();
    }
}

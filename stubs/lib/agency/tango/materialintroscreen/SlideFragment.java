package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for material-intro-screen's slide (agency.tango.android:material-intro-screen, which
 * Maven Central does not serve): shows the image, title and description that SlideFragmentBuilder
 * put in its arguments, and tells the activity its background and buttons colours. Apps subclass
 * it for slides with their own view.
 */
public class SlideFragment extends Fragment {
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String BACKGROUND_COLOR = "background_color";
    static final String BUTTONS_COLOR = "buttons_color";
    static final String IMAGE = "image";

    /**
     * The colour resource behind this slide.
     */
    public int backgroundColor() {
        return getArguments() == null ? android.R.color.black : getArguments().getInt(BACKGROUND_COLOR);
    }

    /**
     * The colour resource of the activity's buttons on this slide.
     */
    public int buttonsColor() {
        return getArguments() == null ? android.R.color.darker_gray : getArguments().getInt(BUTTONS_COLOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        if (arguments.getInt(IMAGE) != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(arguments.getInt(IMAGE));
            layout.addView(image, new LinearLayout.LayoutParams(padding * 6, padding * 6));
        }
        TextView title = new TextView(getContext());
        title.setText(arguments.getString(TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        TextView description = new TextView(getContext());
        description.setText(arguments.getString(DESCRIPTION));
        description.setTextColor(Color.WHITE);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setGravity(Gravity.CENTER);
        layout.addView(description);
        return layout;
    }
}

/*
 * Inflates the advanced theme layout and binds its preview widgets to fields; onCreateView sets no
 * listeners or values.
 */
package knf.animeflv.Style;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.ButterKnife;
import knf.animeflv.R;

/**
 * The advanced theme screen: the theme preview with its actions, the dark switch and apply.
 */
public class ThemeFragmentAdvanced extends Fragment {
    /**
     * The fields below are filled by ButterKnife.bind in onCreateView and stay null until that has
     * run.
     */
    RelativeLayout color_choose;
    AppCompatButton button;
    SwitchCompat switchCompat;
    ImageView accent;
    LinearLayout linearLayout;
    View status;
    Toolbar toolbar;
    CardView card1;
    CardView card2;
    CardView card3;
    TextView title1;
    TextView title2;
    TextView title3;
    TextView cap1;
    TextView cap2;
    TextView cap3;
    ImageButton action1;
    ImageButton action2;
    ImageButton action3;
    ImageView sync;
    ImageView share;
    FloatingActionButton button_apply;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_advanced, container, false);
        // Binding against the freshly inflated view ties every field to this fragment's own
        // layout; it runs again each time the view is recreated.
        ButterKnife.bind(this, view);
        return view;
    }
}

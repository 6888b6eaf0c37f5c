/*
 * Builds the theme intro slide around the shared static ThemeState. newInstance seeds ThemeState
 * from the stored theme, onCreateView binds the preview views and wires the chooser tap, and
 * refresh repaints the whole preview from ThemeState. The fragment keeps no copy of the colours,
 * so after ThemeState changes, refresh must be called for the preview to show it.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import agency.tango.materialintroscreen.SlideFragment;
import butterknife.ButterKnife;
import knf.animeflv.ColorPalette;
import knf.animeflv.R;
import knf.animeflv.ThemeState;
import knf.animeflv.Utils.ThemeUtils;

/**
 * The theme slide: the chosen theme and accent (ThemeState) with a preview of a screen in them.
 * Tapping the colours runs onChoose.
 */
public class ThemeFragment extends SlideFragment {
    RelativeLayout color_choose;
    ImageView color;
    ImageView accent;
    LinearLayout linearLayout;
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
    private Runnable onChoose;

    /**
     * ThemeState starts from the stored theme.
     */
    public static ThemeFragment newInstance(Activity activity, Runnable onChoose) {
        // This overwrites the shared ThemeState, so creating another slide discards any choice not
        // yet saved from an earlier one.
        ThemeState.darkTheme = ThemeUtils.isDarkTheme(activity);
        ThemeState.accentColor = ThemeUtils.getAccentColor(activity);
        ThemeFragment fragment = new ThemeFragment();
        fragment.onChoose = onChoose;
        return fragment;
    }

    @Override
    public int backgroundColor() {
        return R.color.intro_theme_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.intro_theme_buttons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        ButterKnife.bind(this, view);
        // The tap only runs onChoose; this fragment changes neither ThemeState nor the preview
        // itself.
        color_choose.setOnClickListener(v -> onChoose.run());
        // Paints as soon as the views are bound, so the first frame already shows the ThemeState
        // colours.
        refresh();
        return view;
    }

    /**
     * Shows ThemeState's theme and accent; does nothing before the view exists.
     */
    public void refresh() {
        // color is bound in onCreateView, so null here means the view does not exist yet. refresh
        // can therefore be called early, and onCreateView paints later instead.
        if (color == null) {
            return;
        }
        boolean dark = ThemeState.darkTheme;
        // The swatch and the preview's content area share the theme background colour, while the
        // accent swatch and the toolbar take ThemeState.accentColor directly as a colour int.
        color.setBackgroundColor(dark ? ColorPalette.getDarkThemeColor(getContext()) : ColorPalette.getLightThemeColor(getContext()));
        accent.setBackgroundColor(ThemeState.accentColor);
        toolbar.setBackgroundColor(ThemeState.accentColor);
        linearLayout.setBackgroundColor(dark ? ColorPalette.getDarkThemeColor(getContext()) : ColorPalette.getLightThemeColor(getContext()));
        // Cards use the dark selected colour on the dark theme and the light card colour
        // otherwise.
        for (CardView card : new CardView[]{card1, card2, card3}) {
            card.setCardBackgroundColor(dark ? ColorPalette.getDarkThemeSelectedColor(getContext()) : ColorPalette.getCardColor(getContext()));
        }
        // Titles and captions use the Dark variants on the dark theme and the Light ones
        // otherwise, so the text matches the card colour chosen above.
        for (TextView title : new TextView[]{title1, title2, title3}) {
            title.setTextColor(dark ? ColorPalette.getTitleColorDark(getContext()) : ColorPalette.getTitleColorLight(getContext()));
        }
        for (TextView cap : new TextView[]{cap1, cap2, cap3}) {
            cap.setTextColor(dark ? ColorPalette.getSubtextColorDark(getContext()) : ColorPalette.getSubtextColorLight(getContext()));
        }
    }
}

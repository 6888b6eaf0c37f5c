package knf.animeflv.CustomSettingsIntro;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import knf.animeflv.CustomSettingsIntro.fragments.BackupFragment;
import knf.animeflv.CustomSettingsIntro.fragments.CloudFragment;
import knf.animeflv.CustomSettingsIntro.fragments.ThemeFragment;
import knf.animeflv.Utils.ThemeUtils;
import knf.animeflv.ThemeState;
import knf.animeflv.ColorPalette;
import knf.animeflv.newMain;

/**
 * Intro activity for the initial settings. It implements ColorCallback so both colour chooser
 * dialogs opened here report their picks back to onColorSelection.
 */
public class CustomIntro extends MaterialIntroActivity implements ColorChooserDialog.ColorCallback {
    private ThemeFragment themeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableLastSlideAlphaExitTransition(true);
        // This callback reads themeFragment when it runs. That field is only assigned further down
        // in onCreate, so the callback must not fire before then. After it runs, the dark flag and
        // accent are re-read into ThemeState so the theme slide shows the restored values.
        addSlide(BackupFragment.newInstance(this, () -> {
            s();
            ThemeState.darkTheme = ThemeUtils.isDarkTheme(this);
            ThemeState.accentColor = ThemeUtils.getAccentColor(this);
            themeFragment.refresh();
        }));
        // Slides are shown in the order addSlide is called.
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888051))
                .a(getString(2131888039))
                .a(2131099805)
                .b(2131099806)
                .c(2131231355)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888052))
                .a(getString(2131888040))
                .a(2131099807)
                .b(2131099808)
                .c(2131230887)
                .build());
        // Kept in a field because both the backup callback and onColorSelection refresh this slide
        // after the theme changes.
        themeFragment = ThemeFragment.newInstance(this, () -> showThemeColorDialog());
        addSlide(themeFragment);
        addSlide(CloudFragment.newInstance());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888054))
                .a(getString(2131888042))
                .a(2131099811)
                .b(2131099812)
                .c(2131230817)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888055))
                .a(getString(2131888043))
                .a(2131099813)
                .b(2131099814)
                .c(2131231366)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888056))
                .a(getString(2131888044))
                .a(2131099815)
                .b(2131099816)
                .c(2131230916)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888057))
                .a(getString(2131888045))
                .a(2131099817)
                .b(2131099818)
                .c(2131231344)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888058))
                .a(getString(2131888046))
                .a(2131099819)
                .b(2131099820)
                .c(2131230878)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888048))
                .a(getString(2131888036))
                .a(2131099800)
                .b(2131099801)
                .c(2131230826)
                .build());
        addSlide(new SlideFragmentBuilder()
                .b(getString(2131888049))
                .a(getString(2131888037))
                .a(2131099802)
                .b(2131099803)
                .c(2131231244)
                .build());
    }

    @Override
    public void q() {
        // Marks the intro as finished in the "data" preferences. apply() writes asynchronously,
        // and the main screen is started right after.
        getSharedPreferences("data", MODE_PRIVATE).edit().putBoolean("intro", true).apply();
        startActivity(new Intent(this, newMain.class));
    }

    /**
     * Left empty so the back button cannot leave the intro.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Required by ColorCallback. Dismissing a dialog changes nothing.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    /**
     * The first dialog offers only the light and dark theme colours. onColorSelection relies on
     * this to tell a theme pick from an accent pick.
     */
    private void showThemeColorDialog() {
        final ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(CustomIntro.this, 2131886151)
                .theme(ThemeUtils.isDarkTheme(this) ? Theme.DARK : Theme.LIGHT)
                .customColors(new int[]{ColorPalette.getLightThemeColor(this), ColorPalette.getDarkThemeColor(this)}, null)
                .d(true)
                .b(false)
                .c(false)
                .d(2131890360)
                .b(2131886141)
                .e(ThemeUtils.isDarkTheme(CustomIntro.this) ? ColorPalette.getDarkThemeSelectedColor(this) : ColorPalette.getLightThemeColor(this)).a(true);
        final ColorChooserDialog dialog = builder.b();
        dialog.a(CustomIntro.this);
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        // Two-step flow: a pick equal to either theme colour means the theme was chosen, so the
        // accent dialog opens next. Any other colour is handled as an accent.
        if (selectedColor == ColorPalette.getDarkThemeColor(this) || selectedColor == ColorPalette.getLightThemeColor(this)) {
            // The old value is saved before it is overwritten.
            ThemeState.previousDarkTheme = ThemeState.darkTheme;
            ThemeState.darkTheme = selectedColor == ColorPalette.getDarkThemeColor(CustomIntro.this);
            int[] colorsArray = new int[]{ColorPalette.getDefaultAccentColor(this), ColorPalette.getSecondAccentColor(this), ColorPalette.getLightThemeColor(this), ColorPalette.getFourthAccentColor(this), ColorPalette.getFifthAccentColor(this), ColorPalette.getSixthAccentColor(this)};
            // The accent dialog preselects the stored "accentColor" and falls back to the default
            // accent when none is stored.
            final ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(CustomIntro.this, 2131886150)
                    .theme(ThemeUtils.isDarkTheme(this) ? Theme.DARK : Theme.LIGHT)
                    .customColors(colorsArray, null)
                    .d(true)
                    .b(false)
                    .c(false)
                    .d(2131890368)
                    .b(2131886131)
                    .e(PreferenceManager.getDefaultSharedPreferences(this).getInt("accentColor", ColorPalette.getDefaultAccentColor(this))).a(true);
            final ColorChooserDialog dialog2 = builder.b();
            dialog2.a(CustomIntro.this);
        } else {
            // The previous accent is kept alongside the new one before the change is applied and
            // the slide is refreshed.
            ThemeState.previousAccentColor = ThemeState.accentColor;
            ThemeState.accentColor = selectedColor;
            ThemeState.apply(this);
            themeFragment.refresh();
        }
    }
}

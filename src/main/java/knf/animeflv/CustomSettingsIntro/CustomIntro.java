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
            setSkipButtonVisible();
            ThemeState.darkTheme = ThemeUtils.isDarkTheme(this);
            ThemeState.accentColor = ThemeUtils.getAccentColor(this);
            themeFragment.refresh();
        }));
        // Slides are shown in the order addSlide is called.
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888051))
                .description(getString(2131888039))
                .backgroundColor(2131099805)
                .buttonsColor(2131099806)
                .image(2131231355)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888052))
                .description(getString(2131888040))
                .backgroundColor(2131099807)
                .buttonsColor(2131099808)
                .image(2131230887)
                .build());
        // Kept in a field because both the backup callback and onColorSelection refresh this slide
        // after the theme changes.
        themeFragment = ThemeFragment.newInstance(this, () -> showThemeColorDialog());
        addSlide(themeFragment);
        addSlide(CloudFragment.newInstance());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888054))
                .description(getString(2131888042))
                .backgroundColor(2131099811)
                .buttonsColor(2131099812)
                .image(2131230817)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888055))
                .description(getString(2131888043))
                .backgroundColor(2131099813)
                .buttonsColor(2131099814)
                .image(2131231366)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888056))
                .description(getString(2131888044))
                .backgroundColor(2131099815)
                .buttonsColor(2131099816)
                .image(2131230916)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888057))
                .description(getString(2131888045))
                .backgroundColor(2131099817)
                .buttonsColor(2131099818)
                .image(2131231344)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888058))
                .description(getString(2131888046))
                .backgroundColor(2131099819)
                .buttonsColor(2131099820)
                .image(2131230878)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888048))
                .description(getString(2131888036))
                .backgroundColor(2131099800)
                .buttonsColor(2131099801)
                .image(2131230826)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(2131888049))
                .description(getString(2131888037))
                .backgroundColor(2131099802)
                .buttonsColor(2131099803)
                .image(2131231244)
                .build());
    }

    @Override
    public void onFinish() {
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
                .dynamicButtonColor(true)
                .allowUserColorInput(false)
                .allowUserColorInputAlpha(false)
                .doneButton(2131890360)
                .cancelButton(2131886141)
                .preselect(ThemeUtils.isDarkTheme(CustomIntro.this) ? ColorPalette.getDarkThemeSelectedColor(this) : ColorPalette.getLightThemeColor(this)).accentMode(true);
        final ColorChooserDialog dialog = builder.build();
        dialog.show(CustomIntro.this);
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        // Two-step flow: a pick equal to either theme colour means the theme was chosen, so the
        // accent dialog opens next. Any other colour is handled as an accent.
        if (selectedColor == ColorPalette.getDarkThemeColor(this) || selectedColor == ColorPalette.getLightThemeColor(this)) {
            // The old value is saved before it is overwritten.
            ThemeState.previousDarkTheme = ThemeState.darkTheme;
            ThemeState.darkTheme = selectedColor == ColorPalette.getDarkThemeColor(CustomIntro.this);
            int[] colorsArray = new int[]{ColorPalette.getDefaultAccentColor(this), ColorPalette.getSecondAccentColor(this), ColorPalette.getThirdAccentColor(this), ColorPalette.getFourthAccentColor(this), ColorPalette.getFifthAccentColor(this), ColorPalette.getSixthAccentColor(this)};
            // The accent dialog preselects the stored "accentColor" and falls back to the default
            // accent when none is stored.
            final ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(CustomIntro.this, 2131886150)
                    .theme(ThemeUtils.isDarkTheme(this) ? Theme.DARK : Theme.LIGHT)
                    .customColors(colorsArray, null)
                    .dynamicButtonColor(true)
                    .allowUserColorInput(false)
                    .allowUserColorInputAlpha(false)
                    .doneButton(2131890368)
                    .cancelButton(2131886131)
                    .preselect(PreferenceManager.getDefaultSharedPreferences(this).getInt("accentColor", ColorPalette.getDefaultAccentColor(this))).accentMode(true);
            final ColorChooserDialog dialog2 = builder.build();
            dialog2.show(CustomIntro.this);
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

/*
 * Runs a twelve-slide first-run intro: a backup slide, two info slides, a theme slide, a cloud
 * slide, then seven more info slides. Theme choice takes two ColorChooserDialogs that report to
 * the same onColorSelection callback. The first dialog picks light or dark; the second picks an
 * accent. Each choice updates the static fields of ThemeState, and themeFragment is refreshed to
 * show the result. Finishing the intro sets a flag in the "data" preferences and starts newMain.
 */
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
import knf.animeflv.R;

public class CustomIntro extends MaterialIntroActivity implements ColorChooserDialog.ColorCallback {
    /**
     * Kept so the backup callback and the accent branch of onColorSelection can refresh this slide
     * after ThemeState changes.
     */
    private ThemeFragment themeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableLastSlideAlphaExitTransition(true);
        // The lambda reads themeFragment when BackupFragment invokes it, not when it is created;
        // the field is assigned further down in onCreate. When it runs, the skip button is shown
        // and ThemeState is reloaded from ThemeUtils, so the theme slide redraws with the stored
        // theme and accent.
        addSlide(BackupFragment.newInstance(this, () -> {
            setSkipButtonVisible();
            ThemeState.darkTheme = ThemeUtils.isDarkTheme(this);
            ThemeState.accentColor = ThemeUtils.getAccentColor(this);
            themeFragment.refresh();
        }));
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_1))
                .description(getString(R.string.intro_desc_1))
                .backgroundColor(R.color.intro_background_1)
                .buttonsColor(R.color.intro_buttons_1)
                .image(R.drawable.intro_image_1)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_2))
                .description(getString(R.string.intro_desc_2))
                .backgroundColor(R.color.intro_background_2)
                .buttonsColor(R.color.intro_buttons_2)
                .image(R.drawable.intro_image_2)
                .build());
        // The slide's action opens the first colour dialog; the dialog's picks come back through
        // onColorSelection.
        themeFragment = ThemeFragment.newInstance(this, () -> showThemeColorDialog());
        addSlide(themeFragment);
        addSlide(CloudFragment.newInstance());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_3))
                .description(getString(R.string.intro_desc_3))
                .backgroundColor(R.color.intro_background_3)
                .buttonsColor(R.color.intro_buttons_3)
                .image(R.drawable.intro_image_3)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_4))
                .description(getString(R.string.intro_desc_4))
                .backgroundColor(R.color.intro_background_4)
                .buttonsColor(R.color.intro_buttons_4)
                .image(R.drawable.intro_image_4)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_5))
                .description(getString(R.string.intro_desc_5))
                .backgroundColor(R.color.intro_background_5)
                .buttonsColor(R.color.intro_buttons_5)
                .image(R.drawable.intro_image_5)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_6))
                .description(getString(R.string.intro_desc_6))
                .backgroundColor(R.color.intro_background_6)
                .buttonsColor(R.color.intro_buttons_6)
                .image(R.drawable.intro_image_6)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_7))
                .description(getString(R.string.intro_desc_7))
                .backgroundColor(R.color.intro_background_7)
                .buttonsColor(R.color.intro_buttons_7)
                .image(R.drawable.intro_image_7)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_8))
                .description(getString(R.string.intro_desc_8))
                .backgroundColor(R.color.intro_background_8)
                .buttonsColor(R.color.intro_buttons_8)
                .image(R.drawable.intro_image_8)
                .build());
        addSlide(new SlideFragmentBuilder()
                .title(getString(R.string.intro_title_9))
                .description(getString(R.string.intro_desc_9))
                .backgroundColor(R.color.intro_background_9)
                .buttonsColor(R.color.intro_buttons_9)
                .image(R.drawable.intro_image_9)
                .build());
    }

    @Override
    public void onFinish() {
        // The flag goes into the private "data" preferences file, not the default preferences that
        // hold "accentColor"; apply() writes it asynchronously.
        getSharedPreferences("data", MODE_PRIVATE).edit().putBoolean("intro", true).apply();
        startActivity(new Intent(this, newMain.class));
    }

    /**
     * Empty body: back presses are ignored, so the intro can only be left through the slides' own
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Dismissing either dialog changes nothing; ThemeState keeps whatever the last selection set.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    /**
     * Offers exactly two swatches, the light and dark theme colours, with no sub-colour rows and
     * no custom input. The preselected swatch is getDarkThemeSelectedColor when ThemeUtils reports
     * dark, otherwise the light colour.
     */
    private void showThemeColorDialog() {
        new ColorChooserDialog.Builder(this, R.string.intro_theme_title)
                .theme(ThemeUtils.isDarkTheme(this) ? Theme.DARK : Theme.LIGHT)
                .customColors(new int[]{ColorPalette.getLightThemeColor(this), ColorPalette.getDarkThemeColor(this)}, null)
                .dynamicButtonColor(true)
                .allowUserColorInput(false)
                .allowUserColorInputAlpha(false)
                .doneButton(R.string.intro_theme_next)
                .cancelButton(R.string.intro_theme_cancel)
                .preselect(ThemeUtils.isDarkTheme(this) ? ColorPalette.getDarkThemeSelectedColor(this) : ColorPalette.getLightThemeColor(this)).accentMode(true)
                .build()
                .show(this);
    }

    /**
     * Tells the two dialogs apart by value only. If the pick equals the dark or light theme
     * colour, it is a theme choice and the accent dialog opens next. Any other value is an accent,
     * which is applied at once. Example: picking the dark swatch gives darkTheme = true, then the
     * six-accent dialog appears; picking the second accent there lands in the else branch.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        if (selectedColor == ColorPalette.getDarkThemeColor(this) || selectedColor == ColorPalette.getLightThemeColor(this)) {
            // Saves the old flag before overwriting it, so both values are available in
            // ThemeState.
            ThemeState.previousDarkTheme = ThemeState.darkTheme;
            ThemeState.darkTheme = selectedColor == ColorPalette.getDarkThemeColor(this);
            // The accent dialog's six choices, in this order: default, then second to sixth.
            int[] colorsArray = new int[]{ColorPalette.getDefaultAccentColor(this), ColorPalette.getSecondAccentColor(this), ColorPalette.getThirdAccentColor(this), ColorPalette.getFourthAccentColor(this), ColorPalette.getFifthAccentColor(this), ColorPalette.getSixthAccentColor(this)};
            // The preselected accent is the int stored under "accentColor" in default preferences;
            // if none is stored, it is the default accent.
            new ColorChooserDialog.Builder(this, R.string.intro_accent_title)
                    .theme(ThemeUtils.isDarkTheme(this) ? Theme.DARK : Theme.LIGHT)
                    .customColors(colorsArray, null)
                    .dynamicButtonColor(true)
                    .allowUserColorInput(false)
                    .allowUserColorInputAlpha(false)
                    .doneButton(R.string.intro_accent_done)
                    .cancelButton(R.string.intro_accent_cancel)
                    .preselect(PreferenceManager.getDefaultSharedPreferences(this).getInt("accentColor", ColorPalette.getDefaultAccentColor(this))).accentMode(true)
                    .build()
                    .show(this);
        } else {
            // Saves the old accent before it is replaced, then ThemeState.apply receives the new
            // pair; the refresh afterwards redraws the theme slide.
            ThemeState.previousAccentColor = ThemeState.accentColor;
            ThemeState.accentColor = selectedColor;
            ThemeState.apply(this);
            themeFragment.refresh();
        }
    }
}

/*
 * Turns the app's named colour resources into packed ARGB ints through ContextCompat.getColor,
 * which resolves each colour for the given context's configuration. Every method is a stateless
 * lookup that needs a live Context and keeps nothing, so callers such as the theme preview can
 * call them again on every repaint. Each one returns a colour value, not a resource id.
 */
package knf.animeflv;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The app's named colours, from res/values/colors.xml.
 */
public class ColorPalette {
    /**
     * The status colours for error, cached and successful states; the value can go straight into
     * setBackgroundColor or setTextColor.
     */
    public static int getErrorColor(Context context) {
        return ContextCompat.getColor(context, R.color.status_error);
    }

    public static int getCacheColor(Context context) {
        return ContextCompat.getColor(context, R.color.status_cache);
    }

    public static int getOkColor(Context context) {
        return ContextCompat.getColor(context, R.color.status_ok);
    }

    /**
     * Title and subtext colours come in pairs: ThemeFragment.refresh uses the Dark variant when
     * the dark theme is on and the Light variant otherwise.
     */
    public static int getTitleColorDark(Context context) {
        return ContextCompat.getColor(context, R.color.title_dark);
    }

    public static int getTitleColorLight(Context context) {
        return ContextCompat.getColor(context, R.color.title_light);
    }

    public static int getSubtextColorDark(Context context) {
        return ContextCompat.getColor(context, R.color.subtext_dark);
    }

    public static int getSubtextColorLight(Context context) {
        return ContextCompat.getColor(context, R.color.subtext_light);
    }

    /**
     * The card colour for the light theme only; on the dark theme ThemeFragment.refresh uses
     * getDarkThemeSelectedColor for cards instead.
     */
    public static int getCardColor(Context context) {
        return ContextCompat.getColor(context, R.color.card_light);
    }

    public static int getDarkThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_dark);
    }

    public static int getLightThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_light);
    }

    public static int getDarkThemeSelectedColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_dark_selected);
    }

    /**
     * The six accent colours, each a fixed resource; the theme preview does not use them directly
     * and paints its accent from ThemeState.accentColor.
     */
    public static int getDefaultAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent_default);
    }

    public static int getSecondAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent_second);
    }

    public static int getThirdAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent_third);
    }

    public static int getFourthAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent_fourth);
    }

    public static int getFifthAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent_fifth);
    }

    public static int getSixthAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent_sixth);
    }
}

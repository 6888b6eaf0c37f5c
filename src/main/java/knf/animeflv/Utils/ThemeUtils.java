/*
 * Reads the stored dark flag and accent colour with defaults, and derives a Theme of card, text
 * and background colours from the dark flag. Theme.create builds a fresh set on each call, while
 * Theme.get reuses one shared instance until the dark flag changes.
 */
package knf.animeflv.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import knf.animeflv.ColorPalette;
import knf.animeflv.R;

/**
 * Reads the theme that ThemeState.apply stored: dark or light, and the accent colour.
 */
public class ThemeUtils {
    public static boolean isDarkTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("darkTheme", false);
    }

    public static int getAccentColor(Context context) {
        // Without a stored value, the palette's default accent is used.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("accentColor", ColorPalette.getDefaultAccentColor(context));
    }

    public static int getNoDataImage(Context context) {
        return isDarkTheme(context) ? R.drawable.no_data_dark : R.drawable.no_data_light;
    }

    /**
     * The colours of cards, their text and the background in the current theme.
     */
    public static class Theme {
        /**
         * Shared by all callers of get; it is replaced as a whole, never changed in place.
         */
        private static Theme current;
        private boolean dark;
        public int cardColor;
        public int textColor;
        public int backgroundColor;

        public static Theme create(Context context) {
            Theme theme = new Theme();
            theme.dark = isDarkTheme(context);
            theme.cardColor = theme.dark ? ColorPalette.getDarkThemeSelectedColor(context) : ColorPalette.getCardColor(context);
            theme.textColor = theme.dark ? ColorPalette.getTitleColorDark(context) : ColorPalette.getTitleColorLight(context);
            theme.backgroundColor = theme.dark ? ColorPalette.getDarkThemeColor(context) : ColorPalette.getLightThemeColor(context);
            return theme;
        }

        public static Theme get(Context context) {
            // The cache is keyed only on the dark flag. Switching from light to dark makes the
            // next get rebuild it; otherwise the old instance is returned.
            if (current == null || current.dark != isDarkTheme(context)) {
                current = create(context);
            }
            return current;
        }
    }
}

/*
 * Holds the theme being picked in static fields and, on apply, saves the dark flag and accent
 * colour under the keys ThemeUtils reads.
 */
package knf.animeflv;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The theme being chosen (dark or light, and the accent colour) with the values it replaced;
 * apply stores it where ThemeUtils reads it.
 */
public class ThemeState {
    public static boolean darkTheme;
    public static boolean previousDarkTheme;
    public static int accentColor;
    public static int previousAccentColor;

    /**
     * Only darkTheme and accentColor are stored, and apply() writes the preferences
     * asynchronously.
     */
    public static void apply(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("darkTheme", darkTheme)
                .putInt("accentColor", accentColor)
                .apply();
    }
}

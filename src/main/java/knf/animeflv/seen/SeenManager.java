/*
 * Records whether an episode was watched as a boolean in the private preferences file "seen",
 * keyed by the episode id. Each getInstance call makes a new manager over that same file.
 */
package knf.animeflv.seen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which episodes were watched, kept in the preferences "seen" under the episode id.
 */
public class SeenManager {
    private final SharedPreferences preferences;

    private SeenManager(Context context) {
        preferences = context.getSharedPreferences("seen", Context.MODE_PRIVATE);
    }

    public static SeenManager getInstance(Context context) {
        return new SeenManager(context);
    }

    public void setSeen(String episode, boolean seen) {
        preferences.edit().putBoolean(episode, seen).apply();
    }
}

/*
 * Creates a plain explicit intent for the Player screen from the caller's context, with no extras
 * or flags.
 */
package knf.animeflv;

import android.content.Context;
import android.content.Intent;

import knf.animeflv.player.Player;

/**
 * Builds the intents of the app's screens.
 */
public class IntentFactory {
    public Intent createPlayerIntent(Context context) {
        return new Intent(context, Player.class);
    }
}

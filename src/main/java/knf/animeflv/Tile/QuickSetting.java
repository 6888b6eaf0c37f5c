/*
 * Opens the app's splash screen when the user taps this quick settings tile.
 */
package knf.animeflv.Tile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;

import knf.animeflv.Splash;

@TargetApi(Build.VERSION_CODES.N)
public class QuickSetting extends TileService {
    @Override
    public void onClick() {
        // A service has no activity task of its own, so the new-task flag is needed to start an
        // activity from it.
        startActivity(new Intent(getApplicationContext(), Splash.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

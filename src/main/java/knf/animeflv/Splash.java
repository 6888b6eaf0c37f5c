/*
 * Sends the user to the intro or to the main screen, chosen by a saved flag, and then closes
 * itself.
 */
package knf.animeflv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import knf.animeflv.CustomSettingsIntro.CustomIntro;

/**
 * The launcher activity: opens the intro until it has been finished once (pref "data"/intro),
 * the main screen after, and closes itself.
 */
public class Splash extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag reads as false, so a fresh install gets the intro.
        boolean intro = getSharedPreferences("data", MODE_PRIVATE).getBoolean("intro", false);
        startActivity(new Intent(this, intro ? newMain.class : CustomIntro.class));
        finish();
    }
}

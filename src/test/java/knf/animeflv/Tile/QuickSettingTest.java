/*
 * Checks that a tap on the quick-settings tile starts Splash: the service is built through
 * Robolectric, its onClick() is called directly, and the started intent is read from the
 * application's shadow.
 */
package knf.animeflv.Tile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import knf.animeflv.Splash;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingTest {
    @Test
    public void aClickOnTheTileOpensSplash() {
        Robolectric.setupService(QuickSetting.class).onClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
    }
}

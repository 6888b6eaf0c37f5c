/*
 * Checks that Splash, once the intro flag is set, starts newMain and finishes. It then checks that
 * the drawer's home item resets newMain's title and selection.
 */
package knf.animeflv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void startAfterTheIntroOpensTheMainScreenWhoseDrawerReturnsHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("intro", true).commit();
        Splash splash = Robolectric.setupActivity(Splash.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(newMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        newMain main = Robolectric.buildActivity(newMain.class, next).setup().get();
        main.getSupportActionBar().setTitle("other");
        // Calls the drawer's click listener directly, with no view and the drawer item whose
        // identifier is 0.
        boolean consumed = main.drawer.getOnDrawerItemClickListener()
                .onItemClick(null, 0, main.drawer.getDrawerItem(0L));
        // The listener must return false for home, and the title set just before must be replaced
        // with "AnimeFLV".
        assertFalse(consumed);
        assertEquals(0L, main.drawer.getCurrentSelection());
        assertEquals("AnimeFLV", main.getSupportActionBar().getTitle());
    }
}

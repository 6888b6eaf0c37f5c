/*
 * Drives PlayerLauncher's three ways to play an episode from the application context. After each,
 * it checks the started Player intent and its title, and that the episode id was stored as seen.
 */
package knf.animeflv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import knf.animeflv.net.RequestHeaders;

@RunWith(RobolectricTestRunner.class)
public class PlayerLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        // Only requires the new-task bit, which starting an activity from a non-activity context
        // needs; other flags may be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    private boolean seen(String episode) {
        // The id is the key exactly as given, prefix included, so "E1_12" and "1_12" would be
        // different keys.
        return app.getSharedPreferences("seen", Context.MODE_PRIVATE).getBoolean(episode, false);
    }

    @Test
    public void eachEntryStartsThePlayerWithTitleAndMarksTheEpisodeSeen() {
        PlayerLauncher launcher = new PlayerLauncher(app);
        launcher.playUrl("E1_12", "http://127.0.0.1/v.mp4");
        Intent intent = started();
        assertEquals("http://127.0.0.1/v.mp4", intent.getStringExtra("url"));
        // The title ends with the number after the underscore: "E1_12" gives episode 12 and "2_3"
        // episode 3.
        assertEquals("Naruto 12", intent.getStringExtra("title"));
        assertTrue(seen("E1_12"));

        launcher.playWithHeaders("2_3", "http://127.0.0.1/w.mp4", new RequestHeaders("c=1", "UA", "http://ref"));
        intent = started();
        assertEquals("One Piece 3", intent.getStringExtra("title"));
        // Headers travel in one "ops" string as name:::value pairs joined by ;;;. The cookie, user
        // agent and referer come from RequestHeaders, while the Accept and Accept-Language values
        // are fixed.
        assertEquals("cookie:::c=1;;;User-Agent:::UA;;;Accept:::text/html, application/xhtml+xml, */*"
                + ";;;Accept-Language:::en-US,en;q=0.7,he;q=0.3;;;Referer:::http://ref", intent.getStringExtra("ops"));
        assertTrue(seen("2_3"));

        launcher.playFile("E3_1", new File("/sdcard/a.mp4"));
        intent = started();
        assertEquals("/sdcard/a.mp4", intent.getStringExtra("file"));
        assertEquals("Kimi no Na wa 1", intent.getStringExtra("title"));
        assertTrue(seen("E3_1"));
    }
}

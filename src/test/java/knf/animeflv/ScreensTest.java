/*
 * Starts each listed screen through setup and reflects over the View fields its own class
 * declares. Every such field must be non-null and at least one must exist; the count bound is then
 * printed.
 */
package knf.animeflv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import knf.animeflv.About.DonationActivity;
import knf.animeflv.AdminControl.PushManager;
import knf.animeflv.State.StateActivity;
import knf.animeflv.Suggestions.SuggestionsActivity;
import knf.animeflv.Tutorial.TutorialActivity;
import knf.animeflv.Utils.logs.LogViewer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void eachScreenStartsAndItsBindingFindsEveryView() throws Exception {
        Class<?>[] screens = {DonationActivity.class, PushManager.class, StateActivity.class,
                SuggestionsActivity.class, TutorialActivity.class, LogViewer.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            int views = 0;
            // getDeclaredFields covers only the screen's own class, not its superclasses, and
            // includes private fields, which is why setAccessible is needed.
            for (Field field : screen.getDeclaredFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // The message names the screen and the field, so a failure shows which view
                    // was left unbound.
                    assertNotNull(screen.getSimpleName() + "." + field.getName(), field.get(activity));
                    views++;
                }
            }
            // A screen with no View fields would pass the loop trivially, so a count of zero
            // fails.
            assertTrue(screen.getSimpleName(), views > 0);
            System.out.println(screen.getSimpleName() + ": " + views + " views bound");
        }
    }
}

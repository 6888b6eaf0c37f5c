/*
 * Drives a cold start under Robolectric: launch() resolves the launcher activity through the
 * package manager and brings it through its whole start-up. It then keeps replacing that activity
 * with whatever activity it started, until one starts nothing, and print() walks the last window's
 * view tree depth first. The second test writes the flag into the "data" preferences before
 * launching, so both tests share launch() and differ only in that stored state.
 */
package knf.animeflv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a launcher would (README: "Start the app"): launches the activity that
 * the manifest declares as the launcher, follows the activities it opens, and prints what the screen shows:
 * a first start, then a start after the first-run intro was finished once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        launch();
    }

    @Test
    public void startAfterTheIntro() throws Exception {
        // commit() writes synchronously, so the value is stored before launch() builds the first
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("intro", true).commit();
        launch();
    }

    private static void launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("knf.animeflv");
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        Intent next;
        // getNextStartedActivity() hands out each recorded start once, so the loop ends when the
        // current activity started nothing during setup(). Each hop builds the next activity from
        // the exact intent it was sent.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("Started " + activity.getClass().getName() + ", which opened "
                    + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Any TextView subclass, such as a Button, shows its text and a Toolbar shows its title;
        // other views print only their class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof Toolbar ? " title=\"" + ((Toolbar) view).getTitle() + "\"" : "";
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + text);
        }
        // Invisible or gone views are neither printed nor descended into, so a hidden group hides
        // its whole subtree.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

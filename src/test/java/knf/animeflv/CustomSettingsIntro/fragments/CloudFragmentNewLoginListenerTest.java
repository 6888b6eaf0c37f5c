/*
 * Drives CloudFragmentNew only through a CloudFragmentNewLoginListener built on it. It checks that
 * the listener's login callbacks gate the login button, and that the option flags decide which
 * cloud views show.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import knf.animeflv.LoginActivity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudFragmentNewLoginListenerTest {
    @Test
    public void loginCallbacksDriveTheCloudSlide() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        CloudFragmentNew cloud = new CloudFragmentNew();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cloud).commitNow();
        CloudFragmentNewLoginListener listener = new CloudFragmentNewLoginListener(cloud);

        // While a login is marked as started, a tap on the login button must start no activity.
        listener.onLoginStarted();
        cloud.login.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With options on, sync off and settings on, the options layout shows, s_favs hides and
        // s_emision shows.
        listener.onShowCloudOptions(true);
        listener.onShowCloudSync(false);
        listener.onShowCloudSettings(true);
        assertEquals(View.VISIBLE, cloud.layout.getVisibility());
        assertEquals(View.GONE, cloud.s_favs.getVisibility());
        assertEquals(View.VISIBLE, cloud.s_emision.getVisibility());

        // Finishing the login clears loginInProgress, so the same tap now opens LoginActivity.
        listener.onLoginFinished(false);
        assertFalse(cloud.loginInProgress);
        cloud.login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Starts LoginActivity, and hosts ThemeFragmentAdvanced in a bare AppCompatActivity, checking that
 * both bind their views into the expected parents.
 */
package knf.animeflv.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import knf.animeflv.R;
import knf.animeflv.Style.ThemeFragmentAdvanced;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void loginAndAdvancedThemeScreensBindTheirViews() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull(login.getSupportActionBar());
        // The activity must have an action bar set, and s_favs must sit directly inside layout.
        assertEquals(login.layout, login.s_favs.getParent());

        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        ThemeFragmentAdvanced advanced = new ThemeFragmentAdvanced();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, advanced).commitNow();
        // The fragment's status view must be a direct child of its linearLayout.
        assertEquals(advanced.getView().findViewById(R.id.linearLayout), advanced.getView().findViewById(R.id.status).getParent());
    }
}

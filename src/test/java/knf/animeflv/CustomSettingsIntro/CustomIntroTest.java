/*
 * Drives the first-run intro through Splash, CustomIntro and LoginActivity in Robolectric, using
 * buttons and views found by their text or id name. The pager has twelve slides. Position 0 is the
 * backup slide, 3 is the theme slide and 4 is the cloud slide, and the nine others are built
 * slides whose titles follow TITLES in order. After each click the main looper is idled so that
 * page changes, dialogs and fragment views settle before anything is checked. The theme dialogs
 * are reached through ShadowDialog.getLatestDialog, and their colour swatches are found by tags
 * that hold the colour values. ThemeState's static fields and the shared preferences record the
 * choices.
 */
package knf.animeflv.CustomSettingsIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import agency.tango.materialintroscreen.SlideFragment;
import knf.animeflv.ColorPalette;
import knf.animeflv.LoginActivity.LoginActivity;
import knf.animeflv.CustomSettingsIntro.fragments.BackupFragment;
import knf.animeflv.CustomSettingsIntro.fragments.CloudFragment;
import knf.animeflv.CustomSettingsIntro.fragments.ThemeFragment;
import knf.animeflv.R;
import knf.animeflv.Splash;
import knf.animeflv.ThemeState;
import knf.animeflv.newMain;
import standin.signin.SignInService;

@RunWith(RobolectricTestRunner.class)
public class CustomIntroTest {
    /**
     * The titles of the nine built slides, in the order they appear.
     */
    private static final int[] TITLES = {R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3,
            R.string.intro_title_4, R.string.intro_title_5, R.string.intro_title_6, R.string.intro_title_7,
            R.string.intro_title_8, R.string.intro_title_9};

    @Test
    public void firstStartShowsTheSlidesInOrderAndFinishingOpensTheMainScreen() {
        // On a first start, Splash hands over to CustomIntro, and the intro is then built from
        // that same intent.
        Intent next = shadowOf(Robolectric.setupActivity(Splash.class)).getNextStartedActivity();
        assertEquals(CustomIntro.class.getName(), next.getComponent().getClassName());
        CustomIntro intro = Robolectric.buildActivity(CustomIntro.class, next).setup().get();
        ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class, null);
        int builderSlide = 0;
        // There are twelve pages, 0 to 11. Each pass checks the current page and then clicks
        // forward, so the last click finishes the intro.
        for (int position = 0; position < 12; position++) {
            assertEquals(position, pager.getCurrentItem());
            Fragment slide = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
            if (position == 0) {
                assertTrue(slide instanceof BackupFragment);
            } else if (position == 3) {
                assertTrue(slide instanceof ThemeFragment);
            } else if (position == 4) {
                assertTrue(slide instanceof CloudFragment);
            } else {
                // builderSlide counts only the built slides, so it skips the three fragment
                // positions. Position 5, for example, shows TITLES[2].
                assertEquals(intro.getString(TITLES[builderSlide++]), find(slide.getView(), TextView.class, null).getText().toString());
            }
            nextButton(intro).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finishing stores intro true under the "data" preferences. This is why the second Splash
        // below goes straight to newMain.
        assertTrue(intro.getSharedPreferences("data", 0).getBoolean("intro", false));
        assertEquals(newMain.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        Intent again = shadowOf(Robolectric.setupActivity(Splash.class)).getNextStartedActivity();
        assertEquals(newMain.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void loggingInFromTheCloudSlideShowsTheOutcomeOnIt() {
        // Runs the same flow twice, first with a sign-in that succeeds and then with one that is
        // refused.
        for (boolean refused : new boolean[]{false, true}) {
            CustomIntro intro = Robolectric.buildActivity(CustomIntro.class,
                    shadowOf(Robolectric.setupActivity(Splash.class)).getNextStartedActivity()).setup().get();
            // Four clicks reach page 4, the cloud slide. The looper is idled only once afterwards.
            for (int i = 0; i < 4; i++) {
                nextButton(intro).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class, null);
            View slide = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
            find(slide, Button.class, "login").performClick();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
            if (refused) {
                // Set after LoginActivity is built, so the refusal applies to the sign-in started
                // by the click below.
                SignInService.refuseNextSignIn();
            }
            find(login.getWindow().getDecorView(), Button.class, "login").performClick();
            Button button = find(slide, Button.class, "login");
            // The outcome appears on the intro's slide. A success disables the button, shows
            // s_favs and finishes the login screen. A refusal leaves the button enabled and the
            // login screen open.
            assertEquals(intro.getString(refused ? R.string.cloud_login_failed : R.string.cloud_logged_in), button.getText().toString());
            assertEquals(refused, button.isEnabled());
            assertEquals(!refused, find(slide, View.class, "s_favs").isShown());
            assertEquals(!refused, login.isFinishing());
        }
    }

    @Test
    public void backDoesNothing() {
        CustomIntro intro = Robolectric.setupActivity(CustomIntro.class);
        nextButton(intro).performClick();
        intro.onBackPressed();
        // Back neither leaves page 1 nor finishes the activity.
        assertEquals(1, find(intro.getWindow().getDecorView(), ViewPager.class, null).getCurrentItem());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void theThemeDialogsSetThemeAndAccentAndRefreshTheSlide() {
        CustomIntro intro = Robolectric.setupActivity(CustomIntro.class);
        ThemeFragment theme = openThemeSlide(intro);
        // The first dialog picks the theme colour, and picking it opens the accent dialog used
        // next.
        pick(ColorPalette.getDarkThemeColor(intro));
        assertTrue(ThemeState.darkTheme);
        // The previous values record what was in place before this pick: no dark theme and the
        // default accent.
        assertFalse(ThemeState.previousDarkTheme);
        pick(ColorPalette.getSecondAccentColor(intro));
        assertEquals(ColorPalette.getSecondAccentColor(intro), ThemeState.accentColor);
        assertEquals(ColorPalette.getDefaultAccentColor(intro), ThemeState.previousAccentColor);
        // The accent is saved to the default preferences and also used to repaint the slide's
        // accent and color views.
        assertEquals(ColorPalette.getSecondAccentColor(intro), PreferenceManager.getDefaultSharedPreferences(intro).getInt("accentColor", 0));
        assertEquals(ColorPalette.getSecondAccentColor(intro), ((ColorDrawable) find(theme.getView(), View.class, "accent").getBackground()).getColor());
        assertEquals(ColorPalette.getDarkThemeColor(intro), ((ColorDrawable) find(theme.getView(), View.class, "color").getBackground()).getColor());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theThirdAccentIsAnAccent() {
        CustomIntro intro = Robolectric.setupActivity(CustomIntro.class);
        openThemeSlide(intro);
        pick(ColorPalette.getDarkThemeColor(intro));
        Dialog accentDialog = ShadowDialog.getLatestDialog();
        // The swatches sit in a GridLayout and are tagged with their colour, so child 2 is the
        // third accent.
        int third = (Integer) ((ViewGroup) find(accentDialog.getWindow().getDecorView(), android.widget.GridLayout.class, null)).getChildAt(2).getTag();
        pick(third);
        assertTrue(ThemeState.darkTheme);
        assertEquals(third, ThemeState.accentColor);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void restoringABackupReadsItsThemeAndOffersSkip() throws Exception {
        CustomIntro intro = Robolectric.setupActivity(CustomIntro.class);
        // Writes a backup with the dark theme and the fifth accent to the external files
        // directory, where the Restaurar button on the first slide reads it.
        Files.write(new File(intro.getExternalFilesDir(null), "backup.json").toPath(),
                ("{\"darkTheme\": true, \"accentColor\": " + ColorPalette.getFifthAccentColor(intro) + "}").getBytes());
        find(intro.getWindow().getDecorView(), Button.class, "Restaurar").performClick();
        assertTrue(ThemeState.darkTheme);
        assertEquals(ColorPalette.getFifthAccentColor(intro), ThemeState.accentColor);
        find(intro.getWindow().getDecorView(), Button.class, "Saltar").performClick();
        // Saltar jumps straight to page 11, the last one.
        assertEquals(11, find(intro.getWindow().getDecorView(), ViewPager.class, null).getCurrentItem());
    }

    /**
     * Three clicks reach page 3, the theme slide. Clicking color_choose opens the first colour
     * dialog, and the idle lets it show.
     */
    private static ThemeFragment openThemeSlide(CustomIntro intro) {
        for (int i = 0; i < 3; i++) {
            nextButton(intro).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class, null);
        ThemeFragment theme = (ThemeFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        find(theme.getView(), View.class, "color_choose").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return theme;
    }

    /**
     * Taps the swatch of the colour in the open colour dialog and its done button.
     */
    private static void pick(int color) {
        // Uses the most recently shown dialog, so after the theme pick it is the accent dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findViewWithTag compares tags with equals, so the boxed colour matches the swatch's
        // Integer tag.
        dialog.getWindow().getDecorView().findViewWithTag(color).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button nextButton(CustomIntro intro) {
        Button next = find(intro.getWindow().getDecorView(), Button.class, "Siguiente");
        // Falls back to the Terminar button when no Siguiente button is found.
        return next != null ? next : find(intro.getWindow().getDecorView(), Button.class, "Terminar");
    }

    /**
     * The first view of the type under root, with the text (buttons) or the id name (others) if given.
     */
    private static <T extends View> T find(View root, Class<T> type, String textOrId) {
        // Searches depth-first from root in child order and returns the first match. With a null
        // textOrId, any view of the type matches.
        if (type.isInstance(root) && (textOrId == null
                || (root instanceof TextView && textOrId.equals(((TextView) root).getText().toString()))
                || (root.getId() > 0 && textOrId.equals(idName(root))))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, textOrId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // A failed lookup throws a RuntimeException, which is turned into null so that find
            // just moves on.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}

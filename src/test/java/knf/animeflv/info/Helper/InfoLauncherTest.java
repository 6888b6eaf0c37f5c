/*
 * Exercises InfoLauncher's three entry points with the same aid and title extras. Each intent is
 * checked for its target, its exact flags and its extras. It is then used to build InfoFragments,
 * whose collapsing toolbar must show the title.
 */
package knf.animeflv.info.Helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import knf.animeflv.R;
import knf.animeflv.info.InfoFragments;

@RunWith(RobolectricTestRunner.class)
public class InfoLauncherTest {
    private static final InfoLauncher.Extra AID = new InfoLauncher.Extra("aid", "2");
    private static final InfoLauncher.Extra TITLE = new InfoLauncher.Extra("title", "One Piece");

    private static void assertOpensInfo(Intent intent, int flags) {
        assertEquals(InfoFragments.class.getName(), intent.getComponent().getClassName());
        // Compares the whole flag set, so an entry point may add no flag beyond the expected one.
        assertEquals(flags, intent.getFlags());
        assertEquals("2", intent.getStringExtra("aid"));
        assertEquals("One Piece", intent.getStringExtra("title"));
        // Building the activity from the intent shows the extras are enough for InfoFragments to
        // start and title itself.
        InfoFragments info = Robolectric.buildActivity(InfoFragments.class, intent).setup().get();
        assertEquals("One Piece", ((CollapsingToolbarLayout) info.findViewById(R.id.collapsingToolbarLayout)).getTitle());
    }

    @Test
    public void eachEntryStartsTheInfoScreenWithItsExtras() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View image = new View(activity);
        InfoLauncher.startWithTransition(activity, new InfoLauncher.SharedElement(image, "cover"), AID, TITLE);
        // The shared view ends up named "img" although "cover" was passed in, so the name given to
        // SharedElement is not what the view keeps.
        assertEquals("img", image.getTransitionName());
        assertOpensInfo(shadowOf(activity).getNextStartedActivity(), Intent.FLAG_ACTIVITY_NEW_TASK);

        InfoLauncher.startWithTransitionAndFlags(activity, new InfoLauncher.SharedElement(image, "img"), Intent.FLAG_ACTIVITY_CLEAR_TOP, AID, TITLE);
        // The given flag replaces FLAG_ACTIVITY_NEW_TASK rather than being added to it.
        assertOpensInfo(shadowOf(activity).getNextStartedActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent intent = InfoLauncher.createIntent(activity, AID, TITLE, new InfoLauncher.Extra("position", "0"));
        // Extras beyond aid and title pass through as strings.
        assertEquals("0", intent.getStringExtra("position"));
        assertOpensInfo(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

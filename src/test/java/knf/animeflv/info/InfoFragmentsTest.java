/*
 * Opens InfoFragments for one show and switches tabs to check that the app bar follows: tab 1
 * collapses it fully and tab 0 brings it back.
 */
package knf.animeflv.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import knf.animeflv.info.Helper.InfoLauncher;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentsTest {
    private static void select(InfoFragments info, int tab) {
        info.tabLayout.getTabAt(tab).performClick();
        // Two seconds of main-looper time let the pager scroll and the app bar animation finish
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(tab, info.pager.getCurrentItem());
    }

    private static InfoFragments open() {
        return Robolectric.buildActivity(InfoFragments.class, InfoLauncher.createIntent(
                RuntimeEnvironment.getApplication(), new InfoLauncher.Extra("aid", "1"),
                new InfoLauncher.Extra("title", "Naruto"))).setup().get();
    }

    @Test
    public void tabOneCollapsesTheAppBarAndTabZeroExpandsIt() {
        InfoFragments info = open();
        // A positive scroll range is needed, otherwise collapsed and expanded would both leave the
        // bar's top at 0.
        assertTrue(info.barLayout.getTotalScrollRange() > 0);

        select(info, 1);
        assertFalse(info.expanded);
        // A top of minus the scroll range means fully collapsed; for example, a range of 300 puts
        // the top at -300.
        assertEquals(-info.barLayout.getTotalScrollRange(), info.barLayout.getTop());

        select(info, 0);
        assertTrue(info.expanded);
        assertEquals(0, info.barLayout.getTop());
    }
}

/*
 * Exercises EmisionSchedule's static day lists and its source loading. Day lists are static state
 * that other tests also set, so the first test clears them before starting. The assertions also
 * show that EmisionStore.getByDay reads the lists set here, and that a context whose assets cannot
 * be opened leaves an empty source list instead of throwing.
 */
package knf.animeflv.AutoEmision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmisionScheduleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void daysAreSetReadRemovedAndCleared() {
        // Clears days that other tests may have set, such as day 2 in AutoEmisionFragmentTest.
        EmisionSchedule.clearDays();
        List<EmisionItem> monday = new ArrayList<>(Arrays.asList(
                new EmisionItem(context, "1", 0), new EmisionItem(context, "2", 1), new EmisionItem(context, "1", 2)));
        EmisionSchedule.setDayList(1, monday);
        // Day 8 falls outside the seven days, and the size check below shows it adds no entry.
        EmisionSchedule.setDayList(8, new ArrayList<EmisionItem>());
        assertEquals(7, EmisionSchedule.getAllDays().size());
        // Index 0 holds day 1. The title is resolved from the slug, because the constructor is
        // given none.
        assertEquals("Naruto", EmisionSchedule.getAllDays().get(0).get(0).getTitle());
        // The store sees the three items set for day 1. Day 2, never set after clearing, is empty.
        assertEquals(3, EmisionStore.getByDay(context, 1).size());
        assertTrue(EmisionStore.getByDay(context, 2).isEmpty());

        EmisionSchedule.removeItem(monday, "1", 2);
        // Of the two entries with slug 1, the front one is gone, so the list now begins 2, 1.
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(monday.get(0).getSlug(), monday.get(1).getSlug()));
        EmisionSchedule.clearDays();
        // After clearing, the list still has its slots, but each day is null.
        assertNull(EmisionSchedule.getAllDays().get(0));
    }

    @Test
    public void sourcesLoadAndAFailingSourceGivesAnEmptyList() {
        EmisionSchedule.loadSources(context);
        // The sources come from the application's assets, so the first one is named Emision.
        assertEquals("Emision", EmisionSchedule.getSources().get(0).name);

        EmisionSchedule.loadSources(new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        });
        // The exception from getAssets is not propagated, and the earlier list is replaced by an
        // empty one.
        assertTrue(EmisionSchedule.getSources().isEmpty());
    }
}

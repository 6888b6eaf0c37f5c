/*
 * Checks how AutoEmisionFragment renders a day. A day with two items fills the list and hides the
 * progress and empty views, and a day with nothing set shows only the empty view. Both fragments
 * are added with commitNow, so their views exist before the assertions run.
 */
package knf.animeflv.AutoEmision;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutoEmisionFragmentTest {
    @Test
    public void showsTheDaysShowsOrTheEmptyView() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Day 2 gets two items. Day 7 is given no list, so it shows the empty case.
        EmisionSchedule.setDayList(2, Arrays.asList(new EmisionItem(activity, "1", 0), new EmisionItem(activity, "2", 0)));
        AutoEmisionFragment tuesday = AutoEmisionFragment.newInstance(2);
        AutoEmisionFragment sunday = AutoEmisionFragment.newInstance(7);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tuesday).add(android.R.id.content, sunday).commitNow();

        assertEquals(2, tuesday.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, tuesday.progressBar.getVisibility());
        assertEquals(View.GONE, tuesday.no_data.getVisibility());
        assertEquals(View.VISIBLE, sunday.no_data.getVisibility());
        assertEquals(View.GONE, sunday.recyclerView.getVisibility());
    }
}

/*
 * Saves three favourites, opens SyncActivity and walks its three tabs. It checks the tab titles
 * and, for each page, the list size and whether the empty view shows.
 */
package knf.animeflv.FavSync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import knf.animeflv.Favorites.FavoritesHelper;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {
    @Test
    public void eachTabListsItsTypeOrShowsTheEmptyView() {
        Context context = RuntimeEnvironment.getApplication();
        // These aids fall under Anime, Anime and Pelicula, which is why the pages expect 2, 0 and
        // 1 rows, with OVA empty.
        FavoritesHelper.createSection(context, "1", true, null);
        FavoritesHelper.createSection(context, "2", true, null);
        FavoritesHelper.createSection(context, "3", true, null);
        SyncActivity activity = Robolectric.setupActivity(SyncActivity.class);
        assertEquals("Anime", ((TextView) activity.tabLayout.getTabAt(0)).getText().toString());
        assertEquals("OVA", ((TextView) activity.tabLayout.getTabAt(1)).getText().toString());
        assertEquals("Películas", ((TextView) activity.tabLayout.getTabAt(2)).getText().toString());

        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) activity.viewPager.getAdapter();
        int[] counts = {2, 0, 1};
        for (int page = 0; page < 3; page++) {
            // Selecting a page and idling the main looper lets the pager create that page's
            // ListFragment before getPage reads it.
            activity.viewPager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
            ListFragment fragment = (ListFragment) adapter.getPage(page);
            assertEquals(counts[page], fragment.recyclerView.getAdapter().getItemCount());
            // The empty view must show only on a page with zero rows, here OVA, and stay gone on
            // the other two.
            assertEquals(counts[page] == 0 ? View.VISIBLE : View.GONE, fragment.linearLayout.getVisibility());
        }
    }
}

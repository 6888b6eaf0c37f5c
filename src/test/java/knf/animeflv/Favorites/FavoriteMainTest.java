/*
 * Starts FavoriteMain with and without a saved favourite. It checks that the empty view and the
 * list swap visibility, and how the list lays out a section.
 */
package knf.animeflv.Favorites;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteMainTest {
    @Test
    public void withNothingSavedItShowsTheEmptyView() {
        // A fresh test application has no favourites saved, so the empty view shows and the list
        // is hidden.
        FavoriteMain main = Robolectric.setupActivity(FavoriteMain.class);
        assertEquals(View.VISIBLE, main.no_data.getVisibility());
        assertEquals(View.GONE, main.recyclerView.getVisibility());
    }

    @Test
    public void itListsEachSectionWithItsShows() {
        FavoritesHelper.createSection(RuntimeEnvironment.getApplication(), "2", true, null);
        FavoriteMain main = Robolectric.setupActivity(FavoriteMain.class);
        assertEquals(View.GONE, main.no_data.getVisibility());
        // One section with one show gives two children: the section header "Sin Clasificar" first,
        // then its show, One Piece for aid 2.
        assertEquals(2, main.recyclerView.getChildCount());
        assertEquals("Sin Clasificar", ((TextView) main.recyclerView.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("One Piece", ((TextView) main.recyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }
}

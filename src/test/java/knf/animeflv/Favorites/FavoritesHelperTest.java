/*
 * Checks FavoritesHelper.createSection both adding and removing a favourite. It also checks which
 * FavoritesStorage section each favourite lands in, and that the callback runs once per call.
 */
package knf.animeflv.Favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createSectionAddsToTheDefaultSectionAndRemoves() {
        int[] calls = {0};
        FavoritesHelper.createSection(context, "1", true, () -> calls[0]++);
        // Setting def_section_name only affects later adds. Aid 1 stays in "Sin Clasificar", while
        // aid 3 goes into a new "Vistos" section listed after it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("def_section_name", "Vistos").commit();
        FavoritesHelper.createSection(context, "3", true, () -> calls[0]++);
        assertTrue(FavoritesHelper.isSectionSaved(context, "1"));

        List<FavoriteNode> sections = new FavoritesStorage(context).getSections();
        assertEquals("Sin Clasificar", sections.get(0).name);
        assertEquals("Naruto", sections.get(0).children.get(0).name);
        assertEquals("Vistos", sections.get(1).name);
        assertEquals("Kimi no Na wa", sections.get(1).children.get(0).name);

        // Passing false removes aid 1 and leaves aid 3. The callback has by now run for all three
        // calls: add, add and remove.
        FavoritesHelper.createSection(context, "1", false, () -> calls[0]++);
        assertFalse(FavoritesHelper.isSectionSaved(context, "1"));
        assertTrue(FavoritesHelper.isSectionSaved(context, "3"));
        assertEquals(3, calls[0]);
    }
}

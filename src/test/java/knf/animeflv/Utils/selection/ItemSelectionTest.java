/*
 * Checks ItemSelection's three queries on zero, one and two ids, always with an empty second list.
 */
package knf.animeflv.Utils.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ItemSelectionTest {
    @Test
    public void answersHasItemsSingleItemAndFirstItem() {
        ItemSelection none = new ItemSelection(Collections.<String>emptyList(), Collections.<String>emptyList());
        ItemSelection one = new ItemSelection(Arrays.asList("1_1"), Collections.<String>emptyList());
        ItemSelection two = new ItemSelection(Arrays.asList("1_1", "1_2"), Collections.<String>emptyList());
        assertFalse(none.hasItems());
        // With nothing selected, getFirstItem() gives null rather than throwing.
        assertNull(none.getFirstItem());
        assertTrue(one.hasItems());
        assertTrue(one.hasSingleItem());
        assertEquals("1_1", one.getFirstItem());
        assertTrue(two.hasItems());
        assertFalse(two.hasSingleItem());
        // getFirstItem() answers only for a single selection: with two ids it gives null, not
        // "1_1".
        assertNull(two.getFirstItem());
    }
}

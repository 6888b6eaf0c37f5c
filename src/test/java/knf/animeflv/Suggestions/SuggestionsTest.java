/*
 * Opens the suggestions screen and reads back what its RecyclerView actually laid out. Header
 * holders become "# text" and item holders become "title / type", so the order of sections and
 * entries can be asserted.
 */
package knf.animeflv.Suggestions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    @Test
    public void listShowsSectionsWithHeadersAndItems() {
        SuggestionsActivity screen = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        // Runs pending main-thread work so the list is filled and laid out before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // Only rows currently attached are read, so rows can hold fewer entries than the adapter's
        // count of 9; the asserts check just the first five.
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            View row = screen.recyclerView.getChildAt(i);
            Object holder = screen.recyclerView.getChildViewHolder(row);
            rows.add(holder instanceof SuggestionsAdapterSticky$Header
                    ? "# " + ((SuggestionsAdapterSticky$Header) holder).header.getText()
                    : ((SuggestionsAdapterSticky$ViewHolder) holder).tv_tit.getText() + " / "
                    + ((SuggestionsAdapterSticky$ViewHolder) holder).tv_tipo.getText());
        }
        System.out.println("Suggestions rows: " + rows);
        assertEquals(9, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("# Anime", rows.get(0));
        assertEquals("Naruto / Anime", rows.get(1));
        assertEquals("One Piece / Anime", rows.get(2));
        assertEquals("# OVA", rows.get(3));
        assertEquals("Hellsing Ultimate / OVA", rows.get(4));
    }
}

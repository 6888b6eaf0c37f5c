/*
 * Opens the Directorio screen once per type through its "type" extra and checks the list it builds
 * against ROWS. It checks each row's title, a fixed-colour placeholder image, and the intent a tap
 * sends to InfoFragments. Two more tests cover a tap and a bind that happen while a row has no
 * adapter position.
 */
package knf.animeflv.Directorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import knf.animeflv.R;
import knf.animeflv.info.InfoFragments;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectorioTest {
    /**
     * Columns are type, aid, title and link. Each type has two consecutive rows in the order the
     * screen must list them, and the second row of each type has no link.
     */
    private static final String[][] ROWS = {
            {"Anime", "1", "Naruto", "/anime/1/naruto"}, {"Anime", "2", "One Piece", null},
            {"OVA", "6", "Hellsing Ultimate", "/anime/6/hellsing-ultimate"}, {"OVA", "5", "Shingeki no Kyojin: Ilse no Techou", null},
            {"Pelicula", "3", "Kimi no Na wa", "/anime/3/kimi-no-na-wa"}, {"Pelicula", "4", "Sen to Chihiro no Kamikakushi", null}};

    /**
     * Builds the activity with the given type extra and runs it through create, start and resume,
     * so the list is laid out before rows are looked up.
     */
    private static Directorio open(String type) {
        return Robolectric.buildActivity(Directorio.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    private static View row(Directorio directorio, int position) {
        return directorio.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachTypeShowsItsRowsWithTitleAndPlaceholder() {
        // r steps by two, so ROWS[r] is a type's first row and ROWS[r + i] its i-th; for Pelicula,
        // r is 4 and the rows are ROWS[4] and ROWS[5].
        for (int r = 0; r < ROWS.length; r += 2) {
            Directorio directorio = open(ROWS[r][0]);
            assertEquals(2, directorio.recyclerView.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) {
                View row = row(directorio, i);
                assertEquals(ROWS[r + i][2], ((TextView) row.findViewById(R.id.title)).getText().toString());
                RoundedDrawable image = (RoundedDrawable) ((android.widget.ImageView) row.findViewById(R.id.iv_rel)).getDrawable();
                // The image must be a RoundedDrawable whose source bitmap holds this fixed colour
                // at its first pixel.
                assertEquals(0xFF9E9E9E, image.getSourceBitmap().getPixel(0, 0));
            }
        }
    }

    @Test
    public void tappingARowOpensTheInfoScreenOfThatItem() {
        for (int r = 0; r < ROWS.length; r += 2) {
            Directorio directorio = open(ROWS[r][0]);
            row(directorio, 0).performClick();
            Intent info = shadowOf(directorio).getNextStartedActivity();
            assertEquals(InfoFragments.class.getName(), info.getComponent().getClassName());
            assertEquals(ROWS[r][1], info.getStringExtra("aid"));
            assertEquals(ROWS[r][2], info.getStringExtra("title"));
            // Only row 0 of each type is tapped, and it always has a link, so the extra must carry
            // it unchanged along with the aid and title.
            assertEquals(ROWS[r][3], info.getStringExtra("link"));
            assertTrue((info.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void aTapWhileTheListIsBeingRefreshedOpensNothing() {
        Directorio directorio = open("Pelicula");
        View row = row(directorio, 0);
        // notifyDataSetChanged leaves the held row without an adapter position until the next
        // layout, so the click that follows must open nothing.
        directorio.recyclerView.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertEquals(null, shadowOf(directorio).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowBoundBeforeItHasAnAdapterPositionShowsItsItem() {
        // The holder is made by the adapter outside the RecyclerView, so it never gets an adapter
        // position; binding it at 1 must still show that position's item, ROWS[5].
        RecyclerView.Adapter adapter = open("Pelicula").recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(ROWS[5][2], ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
    }
}

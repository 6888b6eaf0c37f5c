/*
 * Fills ListFragment's three view fields from ids in the inflated layout; findRequiredViewAsType
 * throws when a view is absent or of another type, so the layout must supply all three.
 */
package knf.animeflv.FavSync;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class ListFragment_ViewBinding implements Unbinder {
    public ListFragment_ViewBinding(ListFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fav_rown, "field 'recyclerView'", RecyclerView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.nodata_items, "field 'linearLayout'", LinearLayout.class);
        target.img_no_data = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'img_no_data'", ImageView.class);
    }

    /**
     * Clears nothing, so the fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}

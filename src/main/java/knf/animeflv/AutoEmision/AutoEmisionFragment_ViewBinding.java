/*
 * Wires the fragment's four view fields to views found in a given root view, using ButterKnife's
 * helper that requires each view to exist with the expected id and type.
 */
package knf.animeflv.AutoEmision;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import knf.animeflv.R;

public class AutoEmisionFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup throws if source lacks the id or the view is not of the requested class, so the
     * layout must contain all four views.
     */
    public AutoEmisionFragment_ViewBinding(AutoEmisionFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", LinearLayout.class);
        target.no_data_img = Utils.findRequiredViewAsType(source, R.id.no_data_img, "field 'no_data_img'", ImageView.class);
    }

    /**
     * Unbinding does nothing, so the fragment's fields keep their view references afterwards.
     */
    @Override
    public void unbind() {
    }
}

/*
 * Wires InfoFragments' view fields by looking up each layout id under source and casting the found
 * view to the field's type. Every lookup is required: if an id is absent, or its view has another
 * type, Butterknife's Utils throws and names the field from the quoted description string. The
 * whole layout must therefore exist in source before construction. The fields are assigned in the
 * order written.
 */
package knf.animeflv.info;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import knf.animeflv.R;

public class InfoFragments_ViewBinding implements Unbinder {
    public InfoFragments_ViewBinding(final InfoFragments target, View source) {
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.barLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'barLayout'", AppBarLayout.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.fab, "field 'button'", FloatingActionButton.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'layout'", CoordinatorLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'tabLayout'", SmartTabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    /**
     * Empty, so the target fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}

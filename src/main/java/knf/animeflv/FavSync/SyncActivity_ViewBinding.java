/*
 * Assigns SyncActivity's floating button, toolbar, tab layout and view pager from ids in the given
 * root view, and throws if any id is missing or maps to a different view class.
 */
package knf.animeflv.FavSync;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import knf.animeflv.R;

public class SyncActivity_ViewBinding implements Unbinder {
    public SyncActivity_ViewBinding(SyncActivity target, View source) {
        target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.float_profile, "field 'floatingActionButton'", FloatingActionButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", SmartTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    /**
     * Empty, so unbinding leaves all four fields pointing at their views.
     */
    @Override
    public void unbind() {
    }
}

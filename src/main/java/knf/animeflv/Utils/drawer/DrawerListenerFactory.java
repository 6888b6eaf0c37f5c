/*
 * Builds a drawer click listener that, for any item, clears the selection, closes the drawer and
 * refreshes the hosting main screen.
 */
package knf.animeflv.Utils.drawer;

import android.content.Context;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import knf.animeflv.newMain;

public class DrawerListenerFactory {
    private Context context;

    public DrawerListenerFactory(Context context) {
        this.context = context;
    }

    public Drawer.OnDrawerItemClickListener createDrawerListener() {
        return new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem item) {
                ((newMain) context).drawer.setSelection(0L, false);
                ((newMain) context).drawer.closeDrawer();
                ((newMain) context).refreshMain();
                return false;
            }
        };
    }
}

package knf.animeflv.Utils.drawer;

import android.content.Context;
import android.view.View;

import com.mikepenz.materialdrawer.c_2;

import knf.animeflv.newMain;

public class DrawerListenerFactory {
    private Context context;

    /**
     * context must be a newMain instance, because the listener casts it on every click and would
     * throw ClassCastException otherwise.
     */
    public DrawerListenerFactory(Context context) {
        this.context = context;
    }

    public c_2.a_2 createDrawerListener() {
        return new c_2.a_2() {
            @Override
            public boolean a(View view, int position, com.mikepenz.materialdrawer.j.n.c_2 item) {
                ((newMain) context).drawer.a(0L);
                ((newMain) context).drawer.a();
                ((newMain) context).refreshMain();
                return false;
            }
        };
    }
}

/*
 * Looks up each view of the manual server reload screen inside a given root view and assigns it to
 * the matching field of the target, using ButterKnife's required-lookup helper. The constructor
 * must run after the target's layout is inflated, since every lookup is required; unbind leaves
 * the fields as they are.
 */
package knf.animeflv.ServerReload;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;
import knf.animeflv.ServerReload.Adapter.CustomRecycler;

public class manualServerReload_ViewBinding implements Unbinder {
    /**
     * Each lookup searches view by resource id and casts the result to the given class; a missing
     * or mismatched view throws an exception whose message quotes the string argument, for example
     * field 'toolbar'.
     */
    public manualServerReload_ViewBinding(manualServerReload target, View view) {
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rec_reload = Utils.findRequiredViewAsType(view, R.id.rec_reload, "field 'rec_reload'", ImageButton.class);
        target.last_rec = Utils.findRequiredViewAsType(view, R.id.last_rec, "field 'last_rec'", TextView.class);
        target.state_rec = Utils.findRequiredViewAsType(view, R.id.state_rec, "field 'state_rec'", TextView.class);
        target.dir_reload = Utils.findRequiredViewAsType(view, R.id.dir_reload, "field 'dir_reload'", ImageButton.class);
        target.state_dir = Utils.findRequiredViewAsType(view, R.id.state_dir, "field 'state_dir'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        // The rec_animes view must be a CustomRecycler, not a plain RecyclerView, or the type
        // check fails.
        target.rec_animes = Utils.findRequiredViewAsType(view, R.id.rec_animes, "field 'rec_animes'", CustomRecycler.class);
        target.card_rec = Utils.findRequiredViewAsType(view, R.id.card_rec, "field 'card_rec'", CardView.class);
        target.card_animes = Utils.findRequiredViewAsType(view, R.id.card_animes, "field 'card_animes'", CardView.class);
        target.card_dir = Utils.findRequiredViewAsType(view, R.id.card_dir, "field 'card_dir'", CardView.class);
        target.tit_rec = Utils.findRequiredViewAsType(view, R.id.tit_rec, "field 'tit_rec'", TextView.class);
        target.tit_dir = Utils.findRequiredViewAsType(view, R.id.tit_dir, "field 'tit_dir'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}

/*
 * Connects a donation screen's views to its activity: the constructor finds a toolbar and three
 * buttons by id inside the given root view and writes each into the activity's matching field, so
 * the layout must be inflated first.
 */
package knf.animeflv.About;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class DonationActivity_ViewBinding implements Unbinder {
    /**
     * If any id is absent or has another view type, the lookup throws an error quoting the field
     * text, so the layout must hold all four ids.
     */
    public DonationActivity_ViewBinding(DonationActivity donationActivity, View view) {
        donationActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        donationActivity.paypal = Utils.findRequiredViewAsType(view, R.id.paypal, "field 'paypal'", Button.class);
        donationActivity.patreon = Utils.findRequiredViewAsType(view, R.id.patreon, "field 'patreon'", Button.class);
        donationActivity.bitcoin = Utils.findRequiredViewAsType(view, R.id.bitcoin, "field 'bitcoin'", Button.class);
    }

    @Override
    public void unbind() {
    }
}

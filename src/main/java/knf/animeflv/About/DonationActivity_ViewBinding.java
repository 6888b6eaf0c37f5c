package knf.animeflv.About;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills the activity's fields from the given root view, which must contain all four ids.
 */
public class DonationActivity_ViewBinding implements Unbinder {
    public DonationActivity_ViewBinding(DonationActivity donationActivity, View view) {
        // A missing id or a view of another type throws at once.
        donationActivity.toolbar = Utils.findRequiredViewAsType(view, 2131362904, "field 'toolbar'", Toolbar.class);
        donationActivity.paypal = Utils.findRequiredViewAsType(view, 2131362675, "field 'paypal'", Button.class);
        donationActivity.patreon = Utils.findRequiredViewAsType(view, 2131362673, "field 'patreon'", Button.class);
        donationActivity.bitcoin = Utils.findRequiredViewAsType(view, 2131361928, "field 'bitcoin'", Button.class);
    }

    @Override
    public void unbind() {
    }
}

/*
 * Wires a CloudFragmentNew's widget fields to views inside an already inflated layout, as a
 * ButterKnife Unbinder. The constructor does all the work, looking up each id under the given root
 * and assigning the typed result, so the fields are usable once it returns.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import knf.animeflv.R;

public class CloudFragmentNew_ViewBinding implements Unbinder {
    public CloudFragmentNew_ViewBinding(CloudFragmentNew cloudFragmentNew, View source) {
        // Each lookup throws if the id is missing under source, using the quoted field text in the
        // message, and casts the view to the given class.
        cloudFragmentNew.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
        cloudFragmentNew.layout = Utils.findRequiredViewAsType(source, R.id.layout_s, "field 'layout'", LinearLayout.class);
        cloudFragmentNew.s_favs = Utils.findRequiredViewAsType(source, R.id.s_favs, "field 's_favs'", AppCompatButton.class);
        cloudFragmentNew.s_seen = Utils.findRequiredViewAsType(source, R.id.s_seen, "field 's_seen'", AppCompatButton.class);
        cloudFragmentNew.s_emision = Utils.findRequiredViewAsType(source, R.id.s_emision, "field 's_emision'", AppCompatButton.class);
    }

    /**
     * Empty, so unbinding leaves every assigned field holding its view.
     */
    @Override
    public void unbind() {
    }
}

/*
 * Binds a CloudFragment's login button, layout and three toggle buttons to views under an inflated
 * root, through ButterKnife's Unbinder contract. All lookups happen eagerly in the constructor,
 * which must receive the fragment's root view.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import knf.animeflv.R;

public class CloudFragment_ViewBinding implements Unbinder {
    public CloudFragment_ViewBinding(CloudFragment cloudFragment, View source) {
        // A missing id throws at construction, naming the field, rather than leaving a null field
        // behind.
        cloudFragment.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
        cloudFragment.layout = Utils.findRequiredViewAsType(source, R.id.layout_s, "field 'layout'", LinearLayout.class);
        cloudFragment.s_favs = Utils.findRequiredViewAsType(source, R.id.s_favs, "field 's_favs'", AppCompatButton.class);
        cloudFragment.s_seen = Utils.findRequiredViewAsType(source, R.id.s_seen, "field 's_seen'", AppCompatButton.class);
        cloudFragment.s_emision = Utils.findRequiredViewAsType(source, R.id.s_emision, "field 's_emision'", AppCompatButton.class);
    }

    /**
     * Does nothing, so the fragment's fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}

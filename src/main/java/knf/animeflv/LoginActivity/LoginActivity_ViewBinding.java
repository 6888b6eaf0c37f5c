/*
 * Fills LoginActivity's toolbar, login button, sync-button row and its three sync buttons by
 * finding each view by id in the given source view and casting it to the field's type.
 */
package knf.animeflv.LoginActivity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup is required, so a missing id or a view of another type throws, and the quoted
     * field name appears in that error.
     */
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.sync_buttons, "field 'layout'", LinearLayout.class);
        target.s_favs = Utils.findRequiredViewAsType(source, R.id.sync_favs, "field 's_favs'", AppCompatButton.class);
        target.s_seen = Utils.findRequiredViewAsType(source, R.id.sync_seen, "field 's_seen'", AppCompatButton.class);
        target.s_emision = Utils.findRequiredViewAsType(source, R.id.sync_emision, "field 's_emision'", AppCompatButton.class);
    }

    /**
     * Unbinding does nothing, so the target's view fields stay set.
     */
    @Override
    public void unbind() {
    }
}

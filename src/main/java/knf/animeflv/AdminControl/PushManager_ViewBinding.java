/*
 * Connects the views of an admin form to the PushManager's fields. The constructor searches the
 * given root view for sixteen ids and assigns each view, cast to its stated type, straight into a
 * field. The views are a toolbar, two cards, two text views, a spinner, a switch, four text
 * inputs, four input layouts and a button. The layout must already be inflated when this runs, and
 * the fields must be writable from this package.
 */
package knf.animeflv.AdminControl;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import knf.animeflv.R;

public class PushManager_ViewBinding implements Unbinder {
    /**
     * Lookups run in order, and the first missing id or wrong view type throws an error quoting
     * that field, so later fields stay unset and the whole binding fails.
     */
    public PushManager_ViewBinding(PushManager pushManager, View view) {
        pushManager.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The layout id card fills the field cardView, so here the id and the field name differ;
        // renaming either one means updating this line.
        pushManager.cardView = Utils.findRequiredViewAsType(view, R.id.card, "field 'cardView'", CardView.class);
        pushManager.cardView_fast = Utils.findRequiredViewAsType(view, R.id.cardView_fast, "field 'cardView_fast'", CardView.class);
        pushManager.type = Utils.findRequiredViewAsType(view, R.id.type, "field 'type'", TextView.class);
        pushManager.title_fast = Utils.findRequiredViewAsType(view, R.id.title_fast, "field 'title_fast'", TextView.class);
        pushManager.spinner = Utils.findRequiredViewAsType(view, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
        pushManager.test = Utils.findRequiredViewAsType(view, R.id.test, "field 'test'", SwitchCompat.class);
        pushManager.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextInputEditText.class);
        pushManager.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextInputEditText.class);
        pushManager.dialog_text = Utils.findRequiredViewAsType(view, R.id.dialog_text, "field 'dialog_text'", TextInputEditText.class);
        pushManager.web_url = Utils.findRequiredViewAsType(view, R.id.web_url, "field 'web_url'", TextInputEditText.class);
        pushManager.title_input = Utils.findRequiredViewAsType(view, R.id.title_input, "field 'title_input'", TextInputLayout.class);
        pushManager.subtitle_input = Utils.findRequiredViewAsType(view, R.id.subtitle_input, "field 'subtitle_input'", TextInputLayout.class);
        pushManager.layout_dialog = Utils.findRequiredViewAsType(view, R.id.layout_dialog, "field 'layout_dialog'", TextInputLayout.class);
        pushManager.layout_web = Utils.findRequiredViewAsType(view, R.id.layout_web, "field 'layout_web'", TextInputLayout.class);
        pushManager.send = Utils.findRequiredViewAsType(view, R.id.send, "field 'send'", Button.class);
    }

    /**
     * Nothing is cleared here, so every field keeps its view after unbind until the PushManager
     * itself is released.
     */
    @Override
    public void unbind() {
    }
}

/*
 * Fills an EmisionEditDialog's view fields from a root view, and its unbind step does nothing.
 */
package knf.animeflv.info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import knf.animeflv.R;

/**
 * Assigns the dialog's spinner, configs and day fields from views under source, once, in the
 * constructor.
 */
public class EmisionEditDialog_ViewBinding implements Unbinder {
    public EmisionEditDialog_ViewBinding(EmisionEditDialog dialog, View source) {
        // Butterknife throws if an id is missing under source or the view has another type, so the
        // layout must hold all three ids.
        dialog.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
        dialog.configs = Utils.findRequiredViewAsType(source, R.id.emision_edit_config, "field 'configs'", LinearLayout.class);
        dialog.day = Utils.findRequiredViewAsType(source, R.id.emision_edit_day, "field 'day'", TextView.class);
    }

    /**
     * The dialog's fields are not cleared here, so they keep referencing the views.
     */
    @Override
    public void unbind() {
    }
}

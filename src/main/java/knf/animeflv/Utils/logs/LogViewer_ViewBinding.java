/*
 * Binds the log viewer's views once, in the constructor, by looking up each id in the source view
 * and storing it in the target's matching field.
 */
package knf.animeflv.Utils.logs;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import knf.animeflv.R;

public class LogViewer_ViewBinding implements Unbinder {
    public LogViewer_ViewBinding(LogViewer target, View source) {
        // Each lookup throws if the id is absent or the view has another type; the quoted text
        // names the field in that error message.
        target.correo = Utils.findRequiredViewAsType(source, R.id.correo, "field 'correo'", AppCompatEditText.class);
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.textInputLayout, "field 'inputLayout'", TextInputLayout.class);
        target.phone_info = Utils.findRequiredViewAsType(source, R.id.phone_info, "field 'phone_info'", TextView.class);
        target.complete_info = Utils.findRequiredViewAsType(source, R.id.complete_info, "field 'complete_info'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.action_send, "field 'button'", FloatingActionButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    /**
     * Nothing is released here, so the target keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}

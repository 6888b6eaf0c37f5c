package knf.animeflv.Utils.logs;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public class LogViewer_ViewBinding implements Unbinder {
    /**
     * Assigns six fields of target from source, one per line. Each quoted label names the field
     * its line assigns, so renaming a field means updating its label too.
     */
    public LogViewer_ViewBinding(LogViewer target, View source) {
        target.correo = Utils.findRequiredViewAsType(source, 2131362137, "field 'correo'", AppCompatEditText.class);
        target.inputLayout = Utils.findRequiredViewAsType(source, 2131362876, "field 'inputLayout'", TextInputLayout.class);
        target.phone_info = Utils.findRequiredViewAsType(source, 2131362677, "field 'phone_info'", TextView.class);
        target.complete_info = Utils.findRequiredViewAsType(source, 2131362030, "field 'complete_info'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, 2131361876, "field 'button'", FloatingActionButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, 2131362904, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
    }
}

package knf.animeflv.Utils.logs;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public class LogViewer_ViewBinding implements Unbinder {
    /**
     * Assigns six fields of target from source, one per line. Each quoted label names the field
     * its line assigns, so renaming a field means updating its label too.
     */
    public LogViewer_ViewBinding(LogViewer target, View source) {
        target.correo = a_2.b(source, 2131362137, "field 'correo'", AppCompatEditText.class);
        target.inputLayout = a_2.b(source, 2131362876, "field 'inputLayout'", TextInputLayout.class);
        target.phone_info = a_2.b(source, 2131362677, "field 'phone_info'", TextView.class);
        target.complete_info = a_2.b(source, 2131362030, "field 'complete_info'", TextView.class);
        target.button = a_2.b(source, 2131361876, "field 'button'", FloatingActionButton.class);
        target.toolbar = a_2.b(source, 2131362904, "field 'toolbar'", Toolbar.class);
    }
}

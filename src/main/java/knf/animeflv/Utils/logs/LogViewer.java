/*
 * Shows the log screen layout and binds its email field, info texts and send button; onCreate sets
 * up only the toolbar.
 */
package knf.animeflv.Utils.logs;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import knf.animeflv.R;

/**
 * The log screen: an email field, the phone and full info texts, and a send button.
 */
public class LogViewer extends AppCompatActivity {
    AppCompatEditText correo;
    TextInputLayout inputLayout;
    TextView phone_info, complete_info;
    FloatingActionButton button;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_viewer);
        // Must follow setContentView, since it looks the fields up in the decor view, and must
        // precede setSupportActionBar, which needs the bound toolbar.
        new LogViewer_ViewBinding(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
    }
}

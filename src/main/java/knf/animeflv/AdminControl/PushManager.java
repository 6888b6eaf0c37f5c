/*
 * Opens the push composer screen. It inflates the composer layout, hands the window's decor view
 * to PushManager_ViewBinding and then sets the toolbar field as the action bar; the other form
 * fields are kept on the activity as package-private fields.
 */
package knf.animeflv.AdminControl;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import knf.animeflv.R;

/**
 * The push composer: type, test switch, title, subtitle, dialog text and web url, and a send button.
 */
public class PushManager extends AppCompatActivity {
    Toolbar toolbar;
    CardView cardView, cardView_fast;
    TextView type, title_fast;
    AppCompatSpinner spinner;
    SwitchCompat test;
    TextInputEditText title, subtitle, dialog_text, web_url;
    TextInputLayout title_input, subtitle_input, layout_dialog, layout_web;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_manager);
        // Must follow setContentView, so the decor view already contains the composer layout, and
        // must precede setSupportActionBar, which uses the toolbar field.
        new PushManager_ViewBinding(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
    }
}

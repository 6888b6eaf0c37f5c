/*
 * Shows the donation layout and makes its toolbar the activity's action bar.
 */
package knf.animeflv.About;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import knf.animeflv.R;

/**
 * The donation screen: a toolbar and one button per way to donate.
 */
public class DonationActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button paypal, patreon, bitcoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        // Runs after setContentView, so the decor view already holds the inflated layout, and
        // before setSupportActionBar, which reads the toolbar field.
        new DonationActivity_ViewBinding(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
    }
}

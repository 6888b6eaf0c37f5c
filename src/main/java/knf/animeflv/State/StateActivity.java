/*
 * Shows the connection state layout and binds its cards and text fields; onCreate puts no values
 * into them.
 */
package knf.animeflv.State;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import knf.animeflv.R;

/**
 * The connection state screen: the connection card and the bypass card.
 */
public class StateActivity extends AppCompatActivity {
    Toolbar toolbar;
    CardView cardView, cardView_bypass;
    LinearLayout layout_extras, layout_extras_bypass;
    TextView conexion, codigo, estado, motivo, solucion;
    TextView estado_bypass, valid, uid, clearance, useragent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        // Binding looks the fields up in the decor view, so it must run after setContentView and
        // before the toolbar is set as the action bar.
        new StateActivity_ViewBinding(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
    }
}

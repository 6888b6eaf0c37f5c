/*
 * Shows the tutorial layout and binds its cards, images, buttons and texts to fields; onCreate
 * sets no listeners or content.
 */
package knf.animeflv.Tutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import knf.animeflv.R;

/**
 * The tutorial screen: three cards with an image, texts and view/download buttons.
 */
public class TutorialActivity extends AppCompatActivity {
    LinearLayout layout;
    CardView card1, card2, card3;
    ImageView image1, image2, image3;
    ImageButton buttonv1, buttonv2, buttonv3, buttond1, buttond2, buttond3;
    TextView txt1, txt2, txt3, txtCap1, txtCap2, txtCap3, tit2, tit3, tit4;
    SwipeRefreshLayout refreshLayout;
    View botones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // The binding looks the fields up in the decor view, so it must come after setContentView;
        // before it, every field is null.
        new TutorialActivity_ViewBinding(this, getWindow().getDecorView());
    }
}

package knf.animeflv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import knf.animeflv.Utils.drawer.DrawerListenerFactory;

/**
 * The main screen: a toolbar and the navigation drawer, whose home item has the identifier 0.
 */
public class newMain extends AppCompatActivity {
    public Drawer drawer;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .addDrawerItems(new PrimaryDrawerItem().withIdentifier(0L).withName(R.string.drawer_home))
                .withOnDrawerItemClickListener(new DrawerListenerFactory(this).createDrawerListener())
                .build();
        refreshMain();
    }

    public void refreshMain() {
        toolbar.setTitle(R.string.app_name);
    }
}

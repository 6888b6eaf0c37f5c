/*
 * Sets up the main screen: the toolbar becomes the action bar, and the drawer is built around it
 * with a home item, twelve items that each start another activity, and a theme item that swaps the
 * root fragment. On every start, refreshMain resets the title and replaces the root container with
 * today's airing list, so returning from any of those activities shows that list again.
 */
package knf.animeflv;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import knf.animeflv.About.DonationActivity;
import knf.animeflv.AdminControl.PushManager;
import knf.animeflv.AutoEmision.AutoEmisionFragment;
import knf.animeflv.Directorio.Directorio;
import knf.animeflv.FavSync.SyncActivity;
import knf.animeflv.Favorites.FavoriteMain;
import knf.animeflv.ServerReload.manualServerReload;
import knf.animeflv.State.StateActivity;
import knf.animeflv.Style.ThemeFragmentAdvanced;
import knf.animeflv.Suggestions.SuggestionsActivity;
import knf.animeflv.Tutorial.TutorialActivity;
import knf.animeflv.Utils.drawer.DrawerListenerFactory;
import knf.animeflv.Utils.logs.LogViewer;
import knf.animeflv.Widget.WidgetFactory;

/**
 * The main screen: a toolbar, today's airing shows, and the navigation drawer, whose home item has
 * the identifier 0 and whose other items open the app's screens.
 */
public class newMain extends AppCompatActivity {
    public Drawer drawer;
    /**
     * Shared by onCreate, which installs it as the action bar, and refreshMain, which resets its
     * title.
     */
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Items are told apart by their identifiers 0 to 13. The home item has no click listener
        // of its own, so only the drawer-wide listener set below reacts to it.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .addDrawerItems(new PrimaryDrawerItem().withIdentifier(0L).withName(R.string.drawer_home),
                        screen(1L, R.string.drawer_anime, new Intent(this, Directorio.class).putExtra("type", "Anime")),
                        screen(2L, R.string.drawer_ova, new Intent(this, Directorio.class).putExtra("type", "OVA")),
                        screen(3L, R.string.drawer_movies, new Intent(this, Directorio.class).putExtra("type", "Pelicula")),
                        screen(4L, R.string.drawer_favorites, new Intent(this, FavoriteMain.class)),
                        screen(5L, R.string.drawer_sync, new Intent(this, SyncActivity.class)),
                        screen(6L, R.string.drawer_suggestions, new Intent(this, SuggestionsActivity.class)),
                        screen(7L, R.string.drawer_servers, new Intent(this, manualServerReload.class)),
                        screen(8L, R.string.drawer_state, new Intent(this, StateActivity.class)),
                        screen(9L, R.string.drawer_tutorial, new Intent(this, TutorialActivity.class)),
                        screen(10L, R.string.drawer_donation, new Intent(this, DonationActivity.class)),
                        screen(11L, R.string.drawer_log, new Intent(this, LogViewer.class)),
                        screen(12L, R.string.drawer_push, new Intent(this, PushManager.class)),
                        new PrimaryDrawerItem().withIdentifier(13L).withName(R.string.drawer_theme)
                                .withOnDrawerItemClickListener((view, position, item) -> {
                                    // Committed after the drawer's listener has put today's list back (refreshMain commits at once).
                                    getSupportFragmentManager().beginTransaction().replace(R.id.root, new ThemeFragmentAdvanced()).commit();
                                    // Like the other items, it returns false so the click is not
                                    // marked as handled here.
                                    return false;
                                }))
                .withOnDrawerItemClickListener(new DrawerListenerFactory(this).createDrawerListener())
                .build();
    }

    /**
     * Builds a drawer item that starts the given intent. The intent is created once in onCreate
     * and the same instance is started on every click; for example, item 2 opens Directorio with
     * the extra type set to "OVA".
     */
    private PrimaryDrawerItem screen(long identifier, int name, Intent intent) {
        return new PrimaryDrawerItem().withIdentifier(identifier).withName(name).withOnDrawerItemClickListener((view, position, item) -> {
            startActivity(intent);
            return false;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including right after onCreate, so the root
        // shows today's list again after another screen closes.
        refreshMain();
    }

    public void refreshMain() {
        toolbar.setTitle(R.string.app_name);
        // commitNow applies the replacement at once instead of queueing it. The list shown is for
        // WidgetFactory.getWeekdayIndex(), so it follows the day on which the activity starts.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, AutoEmisionFragment.newInstance(WidgetFactory.getWeekdayIndex())).commitNow();
    }
}

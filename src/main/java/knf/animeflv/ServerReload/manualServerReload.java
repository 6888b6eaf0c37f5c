/*
 * Shows the server check screen and fills its non-scrolling list with servers read from the
 * servers.json asset. onCreate binds the views, sets the toolbar, and hands the result of
 * loadServers to a ServerAdapter in NORMAL mode.
 */
package knf.animeflv.ServerReload;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import knf.animeflv.R;
import knf.animeflv.ServerReload.Adapter.CustomRecycler;
import knf.animeflv.ServerReload.Adapter.ServerAdapter;
import knf.animeflv.ServerReload.Adapter.ServerItem;

/**
 * The server check screen: the cards of the recent list and the directory, and the list of
 * servers (assets/servers.json) whose rows check their own url.
 */
public class manualServerReload extends AppCompatActivity {
    Toolbar toolbar;
    ImageButton rec_reload, dir_reload;
    TextView last_rec, state_rec, state_dir, tit_rec, tit_dir;
    SwipeRefreshLayout refreshLayout;
    CustomRecycler rec_animes;
    CardView card_rec, card_animes, card_dir;

    /**
     * How the list was loaded: CACHE marks a valid reply as "CACHE" instead of "OK".
     */
    public enum LoadMode {
        NORMAL,
        CACHE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_reload);
        // Fills the widget fields from the layout. It must follow setContentView and come before
        // the toolbar and list are used, or those fields are still null.
        new manualServerReload_ViewBinding(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
        rec_animes.setLayoutManager(new LinearLayoutManager(this));
        rec_animes.setScrollEnabled(false);
        rec_animes.setAdapter(new ServerAdapter(this, loadServers(), LoadMode.NORMAL));
    }

    /**
     * Each entry of the JSON array becomes a ServerItem; an unreadable file gives an empty list.
     */
    private List<ServerItem> loadServers() {
        List<ServerItem> items = new ArrayList<>();
        try (InputStream in = getAssets().open("servers.json")) {
            // The "\\A" delimiter makes next() return the whole file as one token. An empty file
            // makes next() throw, which ends in an empty list.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                items.add(new ServerItem(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Clearing drops the entries parsed before a failure, so a file that breaks at its
            // third entry gives no rows rather than two.
            items.clear();
        }
        return items;
    }
}

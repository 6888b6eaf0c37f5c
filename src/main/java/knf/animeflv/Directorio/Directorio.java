/*
 * Lists the directory's shows of one type, taken from DirectoryDb and sorted by title. onCreate
 * takes the type from the intent, uses it both as the screen title and as the query filter, loads
 * the items, and then chooses a layout manager and an adapter for that type.
 */
package knf.animeflv.Directorio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import knf.animeflv.Directorio.database.DirectoryDb;
import knf.animeflv.R;
import knf.animeflv.Recyclers.AdapterDirAnimeNew;
import knf.animeflv.Recyclers.AdapterDirPeliculaNew;
import knf.animeflv.Recyclers.AdapterDirovaNew;
import knf.animeflv.Utils.DesignUtils;

/**
 * The directory: the shows of one type (extra "type": "Anime" by default, "OVA" or "Pelicula"),
 * as a grid of cards in the material design or a list otherwise.
 */
public class Directorio extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directorio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String type = getIntent().getStringExtra("type");
        // With no extra the screen shows anime. The same string filters DirectoryDb, so it must
        // exactly match the type values stored there.
        if (type == null) {
            type = "Anime";
        }
        setTitle(type);
        // An unknown type gives an empty list rather than an error, because getByType only filters
        // on the value.
        List<DirectoryItem> items = DirectoryDb.getInstance(this).getByType(type);
        recyclerView = findViewById(R.id.recyclerView);
        // Three columns in the material design, and one show per row otherwise.
        recyclerView.setLayoutManager(DesignUtils.isMaterial(this) ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        // Every type other than Pelicula or OVA, including unknown ones, falls back to the anime
        // adapter.
        switch (type) {
            case "Pelicula":
                recyclerView.setAdapter(new AdapterDirPeliculaNew(this, items));
                break;
            case "OVA":
                recyclerView.setAdapter(new AdapterDirovaNew(this, items));
                break;
            default:
                recyclerView.setAdapter(new AdapterDirAnimeNew(this, items));
        }
    }
}

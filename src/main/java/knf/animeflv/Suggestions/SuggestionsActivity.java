/*
 * Builds the suggestions list. For each show type it asks the directory database for that type's
 * shows, and passes the non-empty groups with their names to a sticky-header adapter.
 */
package knf.animeflv.Suggestions;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import knf.animeflv.Directorio.DirectoryItem;
import knf.animeflv.Directorio.database.DirectoryDb;
import knf.animeflv.R;

/**
 * The suggestions screen: the directory's shows in one section per type, each under its header.
 */
public class SuggestionsActivity extends AppCompatActivity {
    /**
     * The order of this array is the order of the sections on screen.
     */
    private static final String[] TYPES = {"Anime", "OVA", "Pelicula"};

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView advice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        // Must follow setContentView, since the fields are looked up in the decor view. The
        // toolbar and list are null before it.
        new SuggestionsActivity_ViewBinding(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
        List<String> sections = new ArrayList<>();
        List<List<DirectoryItem>> items = new ArrayList<>();
        for (String type : TYPES) {
            List<DirectoryItem> list = DirectoryDb.getInstance(this).getByType(type);
            // Empty types are left out of both lists together, so section names and show lists
            // stay index-aligned. With no OVA, for example, the sections are Anime and Pelicula.
            if (!list.isEmpty()) {
                sections.add(type);
                items.add(list);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SuggestionsAdapterSticky(this, sections, items));
    }
}

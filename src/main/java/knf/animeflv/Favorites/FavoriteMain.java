/*
 * Shows the saved favourites as one flat list in which each section row is followed by its shows.
 * onCreate reads the sections from FavoritesStorage, flattens them, gives the rows to the inner
 * adapter, and shows the empty view instead of the list when there are no rows.
 */
package knf.animeflv.Favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.cryse.widget.persistentsearch.PersistentSearchView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import knf.animeflv.R;
import knf.animeflv.Utils.ThemeUtils;

/**
 * The favourites screen: each section with its shows below it, or the empty view when nothing is
 * saved.
 */
public class FavoriteMain extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    FloatingActionButton button;
    PersistentSearchView searchView;
    LinearLayout no_data;
    ImageView img_no_data;
    TextView txt_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        List<FavoriteNode> rows = new ArrayList<>();
        for (FavoriteNode section : new FavoritesStorage(this).getSections()) {
            rows.add(section);
            // Flattening keeps the order: for example, section A with 2 shows and section B with 1
            // show give the rows A, a1, a2, B, b1, five in all.
            rows.addAll(section.children);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter(rows));
        // A section only exists while it has shows, so an empty list means there are no favourites
        // at all.
        if (rows.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            img_no_data.setImageResource(ThemeUtils.getNoDataImage(this));
            no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One view type serves both kinds of row; they differ only in their subtitle.
     */
    private static class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        private final List<FavoriteNode> rows;

        Adapter(List<FavoriteNode> rows) {
            this.rows = rows;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FavoriteNode node = rows.get(position);
            holder.title.setText(node.name);
            // Section rows show their number of shows through favorites_count. Show rows get an
            // empty subtitle, so a recycled holder does not keep an old count.
            holder.subtitle.setText(node.isFolder ? holder.itemView.getContext()
                    .getString(R.string.favorites_count, node.children.size()) : "");
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView subtitle;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
                subtitle = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}

/*
 * Lists, for the sync screen, the saved favourites that belong to one directory type. The
 * constructor collects every saved aid from FavoritesStorage, walks DirectoryDb's shows of that
 * type in title order, keeps the ones that are saved and looks up each one's link. The list does
 * not change after that, and its size is reported to the listener once.
 */
package knf.animeflv.FavSync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import knf.animeflv.Directorio.DirectoryItem;
import knf.animeflv.Directorio.database.AnimeDirectoryManager;
import knf.animeflv.Directorio.database.DirectoryDb;
import knf.animeflv.Favorites.FavoriteNode;
import knf.animeflv.Favorites.FavoritesStorage;

/**
 * The saved favourites of one directory type (TYPE_ANIME, TYPE_OVA or TYPE_MOVIE), one row each
 * with the title and the link. The count goes to the listener once the list is read.
 */
public class FavSyncAdapter extends RecyclerView.Adapter<FavSyncAdapter.ViewHolder> {
    public static final int TYPE_ANIME = 0;
    public static final int TYPE_OVA = 1;
    public static final int TYPE_MOVIE = 2;
    /**
     * Indexed by the TYPE_ constants, so TYPE_OVA (1) selects "OVA". A type outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException here.
     */
    private static final String[] DIRECTORY_TYPES = {"Anime", "OVA", "Pelicula"};

    public interface ItemCountListener {
        void onItemCountChanged(int count);
    }

    private final List<SyncEntry> entries = new ArrayList<>();

    public FavSyncAdapter(Context context, int type, ItemCountListener listener) {
        // FavoritesStorage stores a show's aid in the node's subtitle, so this set holds every
        // saved aid, whatever its section.
        Set<String> saved = new HashSet<>();
        for (FavoriteNode section : new FavoritesStorage(context).getSections()) {
            for (FavoriteNode node : section.children) {
                saved.add(node.subtitle);
            }
        }
        AnimeDirectoryManager links = AnimeDirectoryManager.get(context);
        // Rows follow getByType's title order. A saved aid that is not in the directory under this
        // type is skipped, so the count can be lower than the number of favourites.
        for (DirectoryItem item : DirectoryDb.getInstance(context).getByType(DIRECTORY_TYPES[type])) {
            if (saved.contains(item.getAid())) {
                // This runs one extra link query for each show that is kept.
                entries.add(new SyncEntry(item.getTitle(), links.getLink(item.getAid()), null, type));
            }
        }
        // Called synchronously inside the constructor, before the adapter is attached anywhere, so
        // the listener must be non-null and ready at that point.
        listener.onItemCountChanged(entries.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SyncEntry entry = entries.get(position);
        holder.title.setText(entry.title);
        holder.link.setText(entry.link);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView link;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            link = itemView.findViewById(android.R.id.text2);
        }
    }
}

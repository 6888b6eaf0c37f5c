/*
 * Holds one scheduled anime entry: its slug, its position index, a title looked up from the
 * directory manager, and a numeric id derived from the slug and index.
 */
package knf.animeflv.AutoEmision;

import android.content.Context;

import knf.animeflv.Directorio.data.AnimeDirectoryManager;

public class EmisionItem {
    private String slug, title;
    private int index = 0;
    private int id = -1;

    public EmisionItem(Context context, String slug, int index) {
        this.slug = slug;
        this.title = AnimeDirectoryManager.getInstance(context).getTitle(slug);
        this.index = index;
        // Example: a slug whose hash is -10 with index 3 gives id 10 + 3 = 13.
        this.id = Math.abs(slug.hashCode()) + index;
    }

    public String getSlug() {
        return slug;
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

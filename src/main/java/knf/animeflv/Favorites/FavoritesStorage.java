/*
 * Stores favourites in a SQLite table keyed by aid, together with the section each show is filed
 * under. Writes take a FavoriteNode and reuse its fields (subtitle as the aid, url as the section)
 * and report through an optional Callback, while reads rebuild section nodes from the rows. Every
 * operation closes the helper when it ends, so each call opens the database again.
 */
package knf.animeflv.Favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved favourites, in the SQLite table favorites.db: one row per show (aid, title and the
 * section, i.e. folder, it is kept in).
 */
public class FavoritesStorage extends SQLiteOpenHelper {

    /**
     * Told when an add or a remove has been written.
     */
    public interface Callback {
        void onFinish();
    }

    public FavoritesStorage(Context context) {
        // Each instance is a separate helper on the same file, and the application context keeps
        // it from holding an activity.
        super(context.getApplicationContext(), "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sections have no table of their own; a section exists only while at least one show names
        // it.
        db.execSQL("CREATE TABLE favorites (aid TEXT PRIMARY KEY, title TEXT, section TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Whether a show (byAid true: name is its aid) or a section (byAid false: name is a section's
     * name) is saved.
     */
    public boolean contains(String name, boolean byAid) {
        // Only the column name is chosen in code; name is passed as a bound argument.
        String column = byAid ? "aid" : "section";
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM favorites WHERE " + column + " = ? LIMIT 1", new String[]{name})) {
            return cursor.moveToFirst();
        } finally {
            close();
        }
    }

    /**
     * Saves a show node: its name is the title, its subtitle the aid and its url the section.
     */
    public void add(FavoriteNode node, Callback callback) {
        ContentValues values = new ContentValues();
        values.put("aid", node.subtitle);
        values.put("title", node.name);
        values.put("section", node.url);
        // CONFLICT_REPLACE makes adding an aid that is already saved overwrite its title and
        // section, which also moves the show to another section.
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
        // The callback runs synchronously on the calling thread after the write and the close; a
        // null callback is allowed.
        finish(callback);
    }

    public void remove(String aid, Callback callback) {
        // Removing an aid that is not saved deletes nothing, and the callback still runs.
        getWritableDatabase().delete("favorites", "aid = ?", new String[]{aid});
        close();
        finish(callback);
    }

    /**
     * The sections as folder nodes, by name, each with its shows as children, by title.
     */
    public List<FavoriteNode> getSections() {
        List<FavoriteNode> sections = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT title, aid, section FROM favorites ORDER BY section, title", null)) {
            FavoriteNode section = null;
            while (cursor.moveToNext()) {
                // Rows arrive sorted by section and then title, so a new section value starts a
                // new folder node. For example (A,x), (A,y), (B,z) give folder A with x at index 0
                // and y at index 1, then folder B with z at index 0.
                if (section == null || !section.name.equals(cursor.getString(2))) {
                    section = new FavoriteNode(cursor.getString(2));
                    sections.add(section);
                }
                section.children.add(new FavoriteNode(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), section.children.size()));
            }
        } finally {
            close();
        }
        return sections;
    }

    private static void finish(Callback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }
}

/*
 * Looks up a show's title by aid through the DirectoryDb singleton. Each getInstance call makes a
 * new wrapper, but all of them share one database helper, and getTitle gives null for an aid that
 * is not in the directory.
 */
package knf.animeflv.Directorio.data;

import android.content.Context;

import knf.animeflv.Directorio.database.DirectoryDb;

/**
 * The directory's titles by aid, read from DirectoryDb.
 */
public class AnimeDirectoryManager {
    private final DirectoryDb db;

    private AnimeDirectoryManager(Context context) {
        db = DirectoryDb.getInstance(context);
    }

    public static AnimeDirectoryManager getInstance(Context context) {
        return new AnimeDirectoryManager(context);
    }

    public String getTitle(String aid) {
        return db.getTitle(aid);
    }
}

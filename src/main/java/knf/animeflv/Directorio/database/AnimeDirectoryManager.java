/*
 * Looks up a show's link by aid through the shared DirectoryDb. get makes a fresh wrapper on each
 * call, and getLink gives null when the aid is not in the directory.
 */
package knf.animeflv.Directorio.database;

import android.content.Context;

/**
 * The directory's links by aid, read from DirectoryDb.
 */
public class AnimeDirectoryManager {
    private final DirectoryDb db;

    private AnimeDirectoryManager(Context context) {
        db = DirectoryDb.getInstance(context);
    }

    public static AnimeDirectoryManager get(Context context) {
        return new AnimeDirectoryManager(context);
    }

    public String getLink(String aid) {
        return db.getLink(aid);
    }
}

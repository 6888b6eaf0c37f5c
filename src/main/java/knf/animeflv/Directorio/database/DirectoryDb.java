/*
 * Keeps the anime directory in a SQLite table that is created and filled once, from the bundled
 * directory.json, the first time the database is opened. getInstance shares a single helper across
 * the process, and the lookups by aid and the listing by type all read that one table.
 */
package knf.animeflv.Directorio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import knf.animeflv.Directorio.DirectoryItem;

/**
 * The anime directory: aid, title, link and type of each show, filled from assets/directory.json.
 */
public class DirectoryDb extends SQLiteOpenHelper {
    private static DirectoryDb instance;
    private final Context context;

    private DirectoryDb(Context context) {
        super(context, "directory.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so that two threads cannot create two helpers. The application context is used
     * so the static instance does not hold on to an activity.
     */
    public static synchronized DirectoryDb getInstance(Context context) {
        if (instance == null) {
            instance = new DirectoryDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // aid is the primary key. If the asset repeats an aid, insert returns -1 for the later row
        // instead of throwing, and the first row stays.
        db.execSQL("CREATE TABLE directory (aid TEXT PRIMARY KEY, title TEXT, link TEXT, type TEXT)");
        try (InputStream in = context.getAssets().open("directory.json")) {
            // The \A delimiter makes Scanner return the whole stream as a single token. The asset
            // must be a JSON array of objects that each have the strings aid, title, link and
            // type.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("aid", object.getString("aid"));
                values.put("title", object.getString("title"));
                values.put("link", object.getString("link"));
                values.put("type", object.getString("type"));
                db.insert("directory", null, values);
            }
        } catch (IOException | JSONException e) {
            // Any read or parse error makes onCreate throw, so the new table is not kept and the
            // next open tries to build it again.
            throw new IllegalStateException("Cannot read the directory", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getTitle(String aid) {
        return getColumn("title", aid);
    }

    public String getLink(String aid) {
        return getColumn("link", aid);
    }

    /**
     * Sorted by title for display; a type with no rows gives an empty list.
     */
    public List<DirectoryItem> getByType(String type) {
        List<DirectoryItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT aid, title FROM directory WHERE type = ? ORDER BY title", new String[]{type})) {
            while (cursor.moveToNext()) {
                items.add(new DirectoryItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        return items;
    }

    /**
     * Only getTitle and getLink call this, each with a fixed column name; the aid is passed as a
     * bound argument.
     */
    private String getColumn(String column, String aid) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM directory WHERE aid = ?", new String[]{aid})) {
            // null when no row has that aid.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

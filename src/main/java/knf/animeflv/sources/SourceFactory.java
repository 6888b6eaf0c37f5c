/*
 * Loads EmisionSource objects from the app asset that the SourceConfig names. The whole asset is
 * read as UTF-8 text and parsed as a JSON array, and each element's "name" and "url" become one
 * source, kept in array order.
 */
package knf.animeflv.sources;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import knf.animeflv.config.SourceConfig;

/**
 * Reads the sources that a SourceConfig lists: a JSON array of {name, url}.
 */
public class SourceFactory {
    private final SourceConfig config;

    private SourceFactory(SourceConfig config) {
        this.config = config;
    }

    public static SourceFactory create(SourceConfig config) {
        return new SourceFactory(config);
    }

    public List<EmisionSource> load(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(config.asset)) {
            // The \A delimiter makes the whole stream a single token. An empty asset makes next()
            // throw NoSuchElementException instead of giving an empty list.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            List<EmisionSource> sources = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getString throws JSONException when an element lacks "name" or "url", which
                // fails the whole load; the try block still closes the stream.
                sources.add(new EmisionSource(object.getString("name"), object.getString("url")));
            }
            return sources;
        }
    }
}

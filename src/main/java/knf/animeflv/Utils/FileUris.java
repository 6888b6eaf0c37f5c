/*
 * Builds storage paths from a context and offers static text checks. Instances come only from
 * from(), which wraps the given context.
 */
package knf.animeflv.Utils;

import android.content.Context;
import android.os.Environment;
import android.text.Html;

import java.io.File;

/**
 * Storage paths and text checks shared by the file and server screens.
 */
public class FileUris {
    private final Context context;

    private FileUris(Context context) {
        this.context = context;
    }

    public static FileUris from(Context context) {
        return new FileUris(context);
    }

    /**
     * The root of the removable SD card, or of the primary external storage where there is none.
     */
    public String getSdCardPath() {
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary storage, so the search starts at 1. It takes the first non-null
        // secondary volume.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                // Cuts the app-specific tail, so /storage/sdcard1/Android/data/<package>/files
                // becomes /storage/sdcard1.
                return path.substring(0, path.indexOf("/Android/data"));
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Turns HTML entities ("&amp;", "&#039;") into their characters and trims the title.
     */
    public static String formatTitle(String title) {
        return Html.fromHtml(title).toString().trim();
    }

    /**
     * A server reply is valid when it has content.
     */
    public static boolean isValidResponse(String response) {
        // Null, empty and whitespace-only replies all count as invalid.
        return response != null && !response.trim().isEmpty();
    }
}

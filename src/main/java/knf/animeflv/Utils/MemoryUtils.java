/*
 * Loads a show's cover from the app's private files into an image view, falling back to a bundled
 * placeholder.
 */
package knf.animeflv.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import knf.animeflv.R;

/**
 * Covers kept in the app's storage.
 */
public class MemoryUtils {
    /**
     * Shows the cover saved as files/covers/AID.jpg, or the placeholder when there is none.
     */
    public static void setImage(Context context, String aid, ImageView imageView) {
        File file = new File(new File(context.getFilesDir(), "covers"), aid + ".jpg");
        // A file that exists but cannot be decoded also gives a null bitmap, and so the
        // placeholder.
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.cover_placeholder);
        }
    }
}

/*
 * Builds a FileEntry from a plain File and another from a DocumentFile over the same folder. For
 * each, it checks the name, the file-count summary and the File that resolveFile gives back.
 */
package knf.animeflv.Explorer.files;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import knf.animeflv.Utils.FileUris;

@RunWith(RobolectricTestRunner.class)
public class FileEntryTest {
    private Context context;
    private File folder;

    @Before
    public void makeFolder() throws Exception {
        context = RuntimeEnvironment.getApplication();
        folder = new File(context.getFilesDir(), "Naruto");
        folder.mkdirs();
        for (String name : new String[]{"1.mp4", "2.mp4", "3.mp4"}) {
            new File(folder, name).createNewFile();
        }
    }

    @Test
    public void fileEntryGivesFolderNameCountAndTheFile() {
        FileEntry entry = new FileEntry(folder);
        assertEquals("Naruto", entry.getFileName());
        assertEquals("3 archivos", entry.getSummary());
        // A File-backed entry resolves to a File equal to the folder it wraps.
        assertEquals(folder, entry.resolveFile(context));
    }

    @Test
    public void documentEntryResolvesUnderTheDownloadFolder() {
        FileEntry external = new FileEntry(DocumentFile.fromFile(folder), true);
        assertEquals("Naruto", external.getFileName());
        assertEquals("3 archivos", external.getSummary());
        // A DocumentFile entry does not resolve to the folder's real location but to its name
        // under Animeflv/download. That is on the SD card path when the flag is true and on
        // external storage when it is false.
        assertEquals(new File(FileUris.from(context).getSdCardPath() + "/Animeflv/download/Naruto"),
                external.resolveFile(context));
        assertEquals(new File(Environment.getExternalStorageDirectory() + "/Animeflv/download/Naruto"),
                new FileEntry(DocumentFile.fromFile(folder), false).resolveFile(context));
    }
}

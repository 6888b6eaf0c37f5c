package knf.animeflv.Explorer.files;

import android.content.Context;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import knf.animeflv.Utils.FileUris;

/**
 * Holds either a plain File or a DocumentFile source. resolveFile prefers the File whenever one is
 * set.
 */
public class FileEntry {
    private String fileName, summary;
    private File file;
    private DocumentFile source;
    private boolean external;

    /**
     * summary counts the folder's entries, so a folder with 3 items reads "3 archivos".
     */
    public FileEntry(File f) {
        this.file = f;
        if (file != null) {
            summary = file.list().length + " archivos";
            fileName = f.getName();
        } else {
            summary = source.listFiles().length + " archivos";
            fileName = source.getName();
        }
    }

    public FileEntry(DocumentFile source, boolean external) {
        this.source = source;
        this.external = external;
        if (file != null) {
            summary = file.list().length + " archivos";
            fileName = file.getName();
        } else {
            summary = this.source.listFiles().length + " archivos";
            fileName = this.source.getName();
        }
    }

    /**
     * path is never assigned in this class, so getPath returns null unless a caller sets it.
     */
    public String path;

    // External entries live on the SD card, the others on primary storage
    public File resolveFile(Context context) {
        // Both fallbacks end in "/Animeflv/download/" plus source.getName(), so the source's name picks
        // the file.
        if (file != null)
            return file;
        else if (external)
            return new File(FileUris.from(context).getSdCardPath() + "/Animeflv/download/" + source.getName());
        else
            return new File(Environment.getExternalStorageDirectory() + "/Animeflv/download/" + source.getName());
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public String getSummary() {
        return summary;
    }
}

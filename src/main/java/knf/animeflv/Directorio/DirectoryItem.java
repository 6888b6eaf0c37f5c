/*
 * Holds one directory show's aid and title as fixed values; DirectoryDb.getByType builds them and
 * the directory and sync screens read them.
 */
package knf.animeflv.Directorio;

/**
 * One show of the directory.
 */
public class DirectoryItem {
    private final String aid;
    private final String title;

    public DirectoryItem(String aid, String title) {
        this.aid = aid;
        this.title = title;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }
}

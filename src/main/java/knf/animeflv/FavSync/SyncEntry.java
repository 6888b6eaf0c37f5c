/*
 * Public, mutable record of one synced entry, holding a title, link, image URL and integer type.
 */
package knf.animeflv.FavSync;

class SyncEntry {
    public String title;
    public String link;
    public String imageUrl;
    public int type;

    public SyncEntry(String title, String link, String imageUrl, int type) {
        this.title = title;
        this.link = link;
        this.imageUrl = imageUrl;
        this.type = type;
    }
}

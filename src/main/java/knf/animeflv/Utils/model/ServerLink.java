/*
 * Holds a link's name, url, quality and server label in public, mutable fields.
 */
package knf.animeflv.Utils.model;

public class ServerLink {
    public String name, url, quality, server;

    // the second argument is not stored
    public ServerLink(String name, String extra, String url, String quality, String server) {
        this.name = name;
        this.url = url;
        this.quality = quality;
        this.server = server;
    }
}

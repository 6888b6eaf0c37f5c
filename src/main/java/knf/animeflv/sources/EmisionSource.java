/*
 * An immutable pair of a source's display name and the URL its schedule is read from.
 */
package knf.animeflv.sources;

/**
 * A place the airing schedule is read from.
 */
public class EmisionSource {
    public final String name;
    public final String url;

    public EmisionSource(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

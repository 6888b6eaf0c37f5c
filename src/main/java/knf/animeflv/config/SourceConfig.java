/*
 * Names the asset that lists the airing schedule's sources; getCurrent returns a new object on
 * every call.
 */
package knf.animeflv.config;

/**
 * Where the airing schedule's sources are listed: an asset of the app.
 */
public class SourceConfig {
    public final String asset;

    private SourceConfig(String asset) {
        this.asset = asset;
    }

    public static SourceConfig getCurrent() {
        return new SourceConfig("emision_sources.json");
    }
}

package knf.animeflv.ServerReload.Adapter;

import knf.animeflv.Utils.FileUris;

import org.json.JSONObject;

/**
 * Holds one server entry read from JSON: a display name built from "titulo" and "numero", plus a
 * normal URL and a bypass URL. If any of the read keys is missing, every field falls back to
 * "Error!" or "error" instead of the constructor throwing.
 */
public class ServerItem {
    private String displayName;
    private String normalUrl, bypassUrl;

    public ServerItem(JSONObject object) {
        try {
            displayName = FileUris.formatTitle(object.getString("titulo") + " " + object.getString("numero"));
            // only checks that "aid" is present
            object.getString("aid");
            normalUrl = object.getString("normal");
            bypassUrl = object.getString("bypass");
        } catch (Exception e) {
            displayName = "Error!";
            normalUrl = "error";
            bypassUrl = "error";
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl(UrlType type) {
        // Any type other than NORMAL yields the bypass URL.
        return type == UrlType.NORMAL ? normalUrl : bypassUrl;
    }

    public enum UrlType {
        NORMAL,
        BYPASS;
    }
}

package app.plugins;

import android.content.Context;
import android.util.Xml;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a xml file to parse settings for plugins.
 * Following is a sample settings xml file:
 * <?xml version="1.0" encoding="utf-8"?>
 * <whisperplay-component-settings>
 *    <setting namespace="default" name="sample.pref" value="helloworld"/>
 * </whisperplay-component-settings>
 *
 * The setting element contains the attributes `namespace`, `name` and `value`.
 */
public class PluginSettingsParser {

    /**
     * Passed to require, where null means the root element's namespace is not checked.
     */
    private static final String namespace = null;

    /**
     * Parses the {@code InputStream} to read and extract settings as key value pairs
     * @param ctx context
     * @param in An {@code InputStream} containing data representing the settings file
     * @return a Map of the namespace of settings and the settings as key value pairs
     */
    public static Map<String, Map<String, String>> parseSettings(Context ctx, InputStream in) {
        // Null here means "no settings", the same result as a parse or read error. Callers cannot
        // tell a missing file from a broken one.
        if (in == null) {
            return null;
        }

        try {
            return parseSettingsXml(in);
        } catch (XmlPullParserException e) {
            e_2.b("PluginSettingsParser","Fail to parse settings file.", e);
        } catch (IOException e) {
            e_2.b("PluginSettingsParser","Error reading settings file", e);
        } finally {
            // The stream is closed on every path, success or failure. A failure while closing is
            // ignored.
            try {
                in.close();
            }
            catch (IOException e) {
            }
        }
        return null;
    }

    private static Map<String, Map<String, String>> parseSettingsXml(InputStream in)
            throws IOException, XmlPullParserException {
        Map<String, Map<String, String>> settings = new HashMap<String, Map<String,
            String>>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, namespace, "whisperplay-component-settings");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("setting")) {
                String namesp = parser.getAttributeValue(null,"namespace");
                // When i.a(namesp) holds, the setting is filed under "applocal".
                if (i.a(namesp)) {
                    namesp = "applocal";
                }
                // Lower-casing merges namespaces that differ only in case into one map.
                namesp = namesp.toLowerCase();
                Map<String, String> map = settings.get(namesp);
                if (map == null) {
                    map = new HashMap<String, String>();
                    settings.put(namesp, map);
                }
                String key = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                // A repeated name within one namespace overwrites the earlier value.
                map.put(key,value);
                // Moves to the setting's end tag, so the loop goes on to the next setting.
                skipElement(parser);
            }
            else {
                skipElement(parser);
            }
        }
        return settings;
    }

    /**
     * Precondition: the parser is positioned on a START_TAG. It returns positioned on the matching
     * END_TAG, counting nested elements. For <a><b/></a>, depth goes 1, 2, 1, 0.
     */
    private static void skipElement(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}

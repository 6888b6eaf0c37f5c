package app.platform.config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.device.callback.DescribedHandle;
import app.device.callback.Handle;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.ServiceFlag;
import app.discovery.rpc.VisibilityLevel;

import com.amazon.whisperlink.platform.ServiceHandleFactory;
import com.amazon.whisperlink.platform.ServiceDescription;
import com.amazon.whisperlink.util.i;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fills services and dialApplications from a whisperplay XML resource. The lists are never
 * cleared, so repeated parse() calls append. A service that fails its required-field check is left
 * out; a dial application that fails it is added as null.
 */
public class ConfigParser {
    public List<DescribedHandle> services = new LinkedList<DescribedHandle>();
    public List<Handle> dialApplications = new LinkedList<Handle>();

    private final Context context;
    private final ServiceHandleFactory serviceFactory;

    private String packageName;

    /**
     * Create a new ConfigParser, to effectively create this for a package, call
     * parse.
     *
     * @param context        - The Android application Context, set on each parsed
     *                       service description.
     * @param serviceFactory - The {@link ServiceHandleFactory}
     *                       responsible for converting the XML representation into
     *                       {@link app.device.callback.Handle}s and
     *                       {@link app.device.callback.DescribedHandle}s.
     */
    public ConfigParser(Context context, ServiceHandleFactory serviceFactory) {
        this.context = context;
        this.serviceFactory = serviceFactory;
    }

    /**
     * Parse an xml resource into {@link #services} and
     * {@link #dialApplications}
     *
     * @param parser A XmlPullParser initialized with a ".../res/xml/xxx.xml" resource
     * @throws XmlPullParserException When the XML is malformed
     * @throws IOException            When the XML, or the wrapped Reader cannot be read
     */
    public void parse(XmlResourceParser parser, String packageName)
            throws IOException, XmlPullParserException {
        // Every service and dial application parsed in this call is tagged with this package.
        this.packageName = packageName;
        try {
            parseWhisperplay(parser);
        } finally {
            parser.close();
        }
    }

    /**
     * The second next() must land on the whisperplay start tag. Otherwise nothing is parsed.
     */
    private void parseWhisperplay(XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        // Move to first tag inside Whisperplay Tag
        parser.next();

        // Make sure first tag is a start tag for whisperplay
        if (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("whisperplay")) {
            com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig", "Invalid Whisperplay XML, aborting");
            return;
        }

        // Parse the whisperplay tag
        while (parser.next() == XmlPullParser.START_TAG) {
            // Each child loop ends at the first event that is not a start tag, normally the
            // enclosing end tag.
            String name = parser.getName();
            // A start tag other than service also ends this inner loop, and the outer loop then
            // carries on from that position.
            if (name.equals("services")) {
                // Make sure first inner tag is a start tag for service
                while (parser.next() == XmlPullParser.START_TAG
                        && parser.getName().equals("service")) {
                    DescribedHandle service = parseService(parser);
                    if (service != null) {
                        services.add(service);
                    }
                }
            } else if (name.equals("dial")) {
                // Make sure first inner tag is a start tag for dial application
                while (parser.next() == XmlPullParser.START_TAG
                        && parser.getName().equals("application")) {
                    dialApplications.add(parseDialApplication(parser));
                }
            } else {
                com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                        "Invalid Whisperplay XML, skipping " + name + " tag");
                skipTag(parser);
            }
        }

        // Verify that the final tag is the end tag for whisperplay
        if (parser.getEventType() != XmlPullParser.END_TAG
                || !parser.getName().equals("whisperplay")) {
            com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                    "Invalid Whisperplay XML, aborting");
        }
        // Reached even when the closing-tag check fails. Entries already collected are kept.
        parser.close();
    }

    /**
     * Called with the parser on an application start tag, and reads its children until the
     * matching end tag. Returns null when the DialId check fails, and the caller adds that null
     * unchanged.
     */
    private Handle parseDialApplication(XmlResourceParser parser) throws IOException,
            XmlPullParserException {
        Map<String, String> params = new HashMap<String, String>();

        // Set packageName in the config file parameters
        params.put("TargetPackage", packageName);

        while (parser.next() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("dialid")) {
                // A repeated child tag overwrites the earlier value in params.
                params.put("DialId", parser.nextText());
            } else if (name.equals("startAction")) {
                params.put("StartAction", parser.nextText());
            } else if (name.equals("stopAction")) {
                params.put("StopAction", parser.nextText());
            } else if (name.equals("authorizedDomain")) {
                params.put("AuthorizedDomain",
                        parser.nextText());
            } else {
                com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                        "Imparseable Tag " + name);
                skipTag(parser);
            }
        }

        // Make sure we have the required params
        if (i.a(params.get("DialId"))) {
            com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                    "Invalid Whisperplay XML, Dial application name must be specified");
            return null;
        }

        return serviceFactory.createDialHandle(context, params);
    }

    /**
     * Called with the parser on a service start tag. List tags (accessLevel, accessLevels,
     * security, securities, flags) append, so single and grouped tags combine. Scalar tags
     * overwrite on repeat. Returns null when the sid check fails.
     */
    private DescribedHandle parseService(XmlResourceParser parser) throws IOException,
            XmlPullParserException {
        ServiceDescription description = new ServiceDescription();
        // Context and package are set before any child is read, so every description carries them
        // whatever the children are.
        description.i = context;
        description.j = packageName;

        DescribedHandle service = null;
        while (parser.next() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("sid")) {
                description.a = parser.nextText();
            } else if (name.equals("accessLevel")) {
                VisibilityLevel l =
                            VisibilityLevel.fromString(parser.nextText());
                // An unrecognised level is logged and dropped, and the service is still built
                // without it.
                if (l != null) {
                    description.b.add(l);
                } else {
                    com.amazon.whisperlink.util.e_2.b(
                            "WhisperlinkConfig",
                            "Invalid Whisperplay XML, Access Level Not Parsed");
                }
            } else if (name.equals("accessLevels")) {
                // Make sure first inner tag is a start tag for accessLevel
                while (parser.next() == XmlPullParser.START_TAG) {
                    // Any child tag name is accepted here. Only its text is parsed.
                    VisibilityLevel l =
                            VisibilityLevel.fromString(parser.nextText());
                    if (l != null) {
                        description.b.add(l);
                    } else {
                        com.amazon.whisperlink.util.e_2.b(
                                "WhisperlinkConfig",
                                "Invalid Whisperplay XML, Access Level Not Parsed");
                    }
                }
            } else if (name.equals("security")) {
                SecurityLevel l = SecurityLevel.fromString(parser.nextText());
                if (l != null) {
                    description.c.add(l);
                } else {
                    com.amazon.whisperlink.util.e_2.b(
                            "WhisperlinkConfig",
                            "Invalid Whisperplay XML, Security Level Not Parsed");
                }
            } else if (name.equals("securities")) {
                // Make sure first inner tag is a start tag for securities
                while (parser.next() == XmlPullParser.START_TAG) {
                    // As with accessLevels, the child tag name is not checked.
                    SecurityLevel s = SecurityLevel.fromString(parser.nextText());
                    if (s != null) {
                        description.c.add(s);
                    } else {
                        com.amazon.whisperlink.util.e_2.b(
                                "WhisperlinkConfig",
                                "Invalid Whisperplay XML, Security Level Not Parsed");
                    }
                }
            } else if (name.equals("startAction")) {
                description.g = parser.nextText();
            } else if (name.equals("startService")) {
                description.h = parser.nextText();
            } else if (name.equals("flags")) {
                // Make sure first inner tag is a start tag for flags
                while (parser.next() == XmlPullParser.START_TAG) {
                    // Child tag names are not checked. Only the text is parsed as a flag.
                    ServiceFlag f = ServiceFlag.fromString(parser.nextText());
                    if (f != null) {
                        description.d.add(f);
                    } else {
                        com.amazon.whisperlink.util.e_2.b(
                                "WhisperlinkConfig",
                                "Invalid Whisperplay XML, Security Level Not Parsed");
                    }
                }
            } else if (name.equals("version")) {
                String version = parser.nextText();
                try {
                    // Must fit a short, -32768 to 32767. For example "3" gives 3, while "70000" or
                    // "1.0" throws, is logged, and leaves e unchanged.
                    description.e = Short.valueOf(version);
                } catch (NumberFormatException e) {
                    com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                                    "Invalid Whisperplay XML, Version Level Not Parsed:"
                                            + version);
                }
            } else if (name.equals("appData")) {
                description.f = parser.nextText();
            } else {
                com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                            "Imparseable Tag " + name);
                skipTag(parser);
            }
        }

        // Make sure we have the required params
        if (i.a(description.a)) {
            com.amazon.whisperlink.util.e_2.b("WhisperlinkConfig",
                    "Invalid Whisperplay XML, Service ID must be specified");
            return null;
        }

        service = serviceFactory.createServiceHandle(description);
        return service;
    }

    /**
     * Called with the parser on a start tag; moves it to the matching end tag, past all children.
     */
    private static void skipTag(XmlResourceParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}

/*
 * Loads the whole settings asset once, in the constructor, into a map from slash-joined element
 * paths to trimmed text, and answers every getter from that map. Only elements with no child
 * elements become entries. The root element is left out of each path, and when a path repeats, the
 * first value is kept. If reading fails, the error is logged and whatever was parsed so far stays
 * available.
 */
package de.renvilio.emag.android.configuration;

import android.content.Context;
import android.util.Xml;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Read-only app configuration from assets/settings.xml. A key with a slash names a nested element:
 * "Endpoints/DirectEntitlement" is the text of {@code <Endpoints><DirectEntitlement>}.
 */
@Singleton
public class SettingsService {

    static final String SETTINGS_ASSET = "settings.xml";

    private final Map<String, String> _values;

    @Inject
    public SettingsService(Context context) {
        _values = readSettings(context);
    }

    /**
     * A missing or non-boolean value counts as false.
     */
    public boolean isAdobeContentViewer() {
        Boolean value = getBoolean("AdobeContentViewer");
        return value != null && value;
    }

    /** The trimmed text of the key's element, or null when the key is missing. */
    public String getString(String key) {
        return _values.get(key);
    }

    /** Null when the key is missing or not a boolean. */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Case is ignored, so "TRUE" and "False" are read, while "yes" or "1" give null.
        if ("true".equalsIgnoreCase(value)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(value)) {
            return Boolean.FALSE;
        }
        return null;
    }

    /** Null when the key is missing or not a number. */
    public Integer getInteger(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            // The stored value is already trimmed, so " 42 " in the file gives 42, while "4.2"
            // logs a warning and gives null.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            DpsLog.w(DpsLogCategory.SETTINGS, "Setting %s is not an integer: %s", key, value);
            return null;
        }
    }

    private static Map<String, String> readSettings(Context context) {
        Map<String, String> values = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(SETTINGS_ASSET);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            // element names below the root element, outermost first
            List<String> path = new ArrayList<String>();
            StringBuilder text = new StringBuilder();
            int depth = 0;
            boolean leaf = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // The root element adds no path part, so its children become top-level keys.
                    if (depth > 0) {
                        path.add(parser.getName());
                    }
                    depth++;
                    // Stays true only while no child element has ended inside this element; any
                    // END_TAG clears it below.
                    leaf = true;
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    depth--;
                    if (depth > 0) {
                        String key = join(path);
                        // Example: for
                        // <Settings><Endpoints><DirectEntitlement>x</DirectEntitlement></Endpoints></Settings>,
                        // the inner end tag stores "Endpoints/DirectEntitlement" = "x". At the end
                        // of Endpoints, leaf is already false, so "Endpoints" gets no entry, and
                        // the root's end tag has depth 0.
                        if (leaf && !values.containsKey(key)) {
                            values.put(key, text.toString().trim());
                        }
                        // The path shrinks as each element closes, so it matches the open elements
                        // below the root.
                        path.remove(path.size() - 1);
                    }
                    leaf = false;
                    text.setLength(0);
                }
            }
        } catch (Exception e) {
            // Any error, including a missing asset, is caught here; values read before it are
            // kept.
            DpsLog.e(DpsLogCategory.SETTINGS, e, "Unable to read %s", SETTINGS_ASSET);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return values;
    }

    private static String join(List<String> path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}

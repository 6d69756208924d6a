package com.drabefen.sdk.utils;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the packaged network configuration (assets/network.xml): each element's name is a key,
 * its text the value (configCenterUrl, private_outhid, service addresses, ...).
 */
public final class FileUtils {
    private static final String NETWORK_XML = "network.xml";

    private FileUtils() {
    }

    /**
     * A missing or unreadable file gives an empty map.
     */
    public static Map<String, String> readAssetNetworkXml(Context context) {
        Map<String, String> map = new HashMap<>();
        // The stream is closed on every path. Any exception ends the read, so the entries parsed
        // before it are still returned.
        try (InputStream in = context.getAssets().open(NETWORK_XML)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // An entry is made only when text follows the start tag directly, so an empty
                    // element gives none. A repeated name keeps the last value.
                    if (parser.next() == XmlPullParser.TEXT) {
                        map.put(name, parser.getText().trim());
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}

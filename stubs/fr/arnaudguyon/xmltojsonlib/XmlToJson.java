// Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib), written for this project:
// only the members the project calls. It reads the XML with Android's XmlPullParser.
// The root element is a key of the top object. An element with children or attributes becomes
// an object of them by name (its text, if any, under "content"); repeated children with one name
// become an array; an element with only text (or nothing) becomes its trimmed text as a String.
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class XmlToJson {

    private static final String CONTENT = "content";

    public static class Builder {
        private final InputStream inputStream;
        private final String inputEncoding;

        /** inputEncoding may be null: the parser then detects it. */
        public Builder(InputStream inputStream, String inputEncoding) {
            this.inputStream = inputStream;
            this.inputEncoding = inputEncoding;
        }

        /** Reads the whole stream now, so it may be closed right afterwards. */
        public XmlToJson build() {
            return new XmlToJson(parse(inputStream, inputEncoding));
        }
    }

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    /** The converted document, or null when the input was not XML. */
    public JSONObject toJson() {
        return json;
    }

    private static JSONObject parse(InputStream in, String encoding) {
        if (in == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, encoding);
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG) {
                return null;
            }
            JSONObject root = new JSONObject();
            String name = parser.getName();
            root.put(name, readElement(parser));
            return root;
        } catch (XmlPullParserException | IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    /** Reads from a START_TAG to its END_TAG and returns a String or a JSONObject. */
    private static Object readElement(XmlPullParser parser)
            throws XmlPullParserException, IOException, JSONException {
        JSONObject object = new JSONObject();
        int attributes = parser.getAttributeCount();
        for (int i = 0; i < attributes; i++) {
            object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                add(object, name, readElement(parser));
                hasChildren = true;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        String content = text.toString().trim();
        if (!hasChildren && attributes == 0) {
            return content;
        }
        if (content.length() > 0) {
            add(object, CONTENT, content);
        }
        return object;
    }

    /** Puts the value under the name, turning a repeated name into an array. */
    private static void add(JSONObject object, String name, Object value) throws JSONException {
        Object existing = object.opt(name);
        if (existing == null) {
            object.put(name, value);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            JSONArray array = new JSONArray();
            array.put(existing);
            array.put(value);
            object.put(name, array);
        }
    }
}

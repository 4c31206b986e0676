/*
 * Helpers for walking XML with an XmlPullParser: skipping a whole element, reading attributes and
 * the text of a simple element, and collecting repeated child elements into TrackingEvent or
 * MediaSourceData objects. readList drives the parse of a container element, building known
 * children and using skipTag to pass over any other child.
 */
package com.braleno.sdk.util;

import android.text.TextUtils;

import com.braleno.sdk.models.MediaSourceData;
import com.braleno.sdk.models.TrackingEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {

    private static final String TAG = XmlUtils.class.getSimpleName();

    /**
     * Skips all the tags until this tag is closed.
     *
     * This function is useful removing unnecessary tags when parsing.
     *
     * @param parser XmlPullParser
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException("Failed to skip " + parser.getName() + " tag: not a START_TAG");
        }
        // depth counts open elements from the current one: for <a><b/></a> it goes 1, then 2 at
        // <b>, 1 at </b> and 0 at </a>, leaving the parser on the matching END_TAG.
        int depth = 1;
        while (depth != 0) {
            int type = parser.next();
            switch (type) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                default:
                    break;
            }
        }
    }

    public static int getIntAttribute(XmlPullParser parser, String attrName) {
        String value = parser.getAttributeValue(null, attrName);
        // A missing or empty attribute yields -1; any other non-integer text throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? -1 : Integer.valueOf(value);
    }

    public static String getAttribute(XmlPullParser parser, String attrName) throws IOException, XmlPullParserException {
        return parser.getAttributeValue(null, attrName);
    }

    /**
     * Read string data values from a parent tag.
     *
     * @param parser XmlPullParser
     * @param tagName String
     * @return the trimmed text, or null if the tag has no text
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String readTextElement(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return text;
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = null;
        // For an empty element next() already returns the END_TAG and null comes back; otherwise
        // the trimmed text is taken and nextTag moves onto the END_TAG that readTextElement
        // requires.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

    public static <T> List<T> readList(XmlPullParser parser, String tag, Class<T> clazz) throws IOException, XmlPullParserException {
        List<T> list = new ArrayList<T>();
        // The loop ends at the first END_TAG that next() reports, so each handled child must be
        // consumed through its own end tag for that END_TAG to close the container.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase(tag)) {

                T obj = null;
                // Only TrackingEvent and MediaSourceData are supported, compared by class name. A
                // matching child with any other class aborts the whole read with null.
                if (clazz.getName().equals(TrackingEvent.class.getName())) {
                    //noinspection unchecked
                    obj = (T) new TrackingEvent(parser);
                } else if (clazz.getName().equals(MediaSourceData.class.getName())) {
                    //noinspection unchecked
                    obj = (T) new MediaSourceData(parser);
                } else {
                    Logger.warn(TAG, "Unknown array type: " + name);
                    return null;
                }

                if (obj != null) {
                    list.add(obj);
                } else {
                    Logger.warn(TAG, "Empty array object: " + name + " (" + list.size() + ")");
                }
            } else {
                skipTag(parser);
            }
        }

        // Returns null rather than an empty list when no child matched.
        return list.size() == 0 ? null : list;
    }
}

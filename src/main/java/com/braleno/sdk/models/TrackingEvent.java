/*
 * Models one VAST Tracking element, made of its event attribute and the URL in its text, and can
 * be copied through a Parcel. The event name is kept as raw text. getType maps it to an EventType
 * on each call, so an unknown name survives parsing and is only logged when its type is asked for.
 */
package com.braleno.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrackingEvent implements Parcelable {
    public final String event;
    public final String url;

    public enum EventType {
        CREATIVE_VIEW, START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE, MUTE, UNMUTE, PAUSE, REWIND, RESUME, SKIP, UNKNOWN;

        /**
         * Matching is exact and case-sensitive, so "Start" gives UNKNOWN. A null name makes the
         * String switch throw NullPointerException.
         */
        public static EventType fromName(final String name) {
            switch (name) {
                case "creativeView":
                    return CREATIVE_VIEW;
                case "start":
                    return START;
                case "firstQuartile":
                    return FIRST_QUARTILE;
                case "midpoint":
                    return MIDPOINT;
                case "thirdQuartile":
                    return THIRD_QUARTILE;
                case "complete":
                    return COMPLETE;
                case "mute":
                    return MUTE;
                case "unmute":
                    return UNMUTE;
                case "pause":
                    return PAUSE;
                case "rewind":
                    return REWIND;
                case "resume":
                    return RESUME;
                case "skip":
                    return SKIP;
                // Returning UNKNOWN instead of throwing lets the other events of a document still
                // be used. The log line repeats on every getType call for the same object.
                default:
                    Logger.log(TrackingEvent.class.getSimpleName(), "Unknown tracking event: " + name);
                    return UNKNOWN;
            }
        }
    }

    public EventType getType() {
        return EventType.fromName(event);
    }

    public static final Creator<TrackingEvent> CREATOR = new Creator<TrackingEvent>() {
        @Override
        public TrackingEvent createFromParcel(final Parcel in) {
            return new TrackingEvent(in);
        }

        @Override
        public TrackingEvent[] newArray(final int size) {
            return new TrackingEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Field order must match the Parcel constructor, which reads event first and then url.
        dest.writeString(event);
        dest.writeString(url);
    }

    /**
     * The parser must sit on a Tracking start tag or require throws. The event attribute is read
     * before readTextElement moves on to the element's text.
     */
    public TrackingEvent(final XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        xmlParser.require(XmlPullParser.START_TAG, null, "Tracking");
        event = XmlUtils.getAttribute(xmlParser, "event");
        url = XmlUtils.readTextElement(xmlParser, "Tracking");
    }

    protected TrackingEvent(final Parcel in) {
        event = in.readString();
        url = in.readString();
    }
}

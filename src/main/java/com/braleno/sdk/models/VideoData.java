/*
 * Holds the playable part of a VAST Linear element: duration and skip offset in milliseconds,
 * media files sorted by bitrate, tracking events and click tracking. VideoBuilder collects raw
 * strings and lists while Linear elements are parsed. Because one builder is shared through every
 * wrapper level, it may see several Linear elements. Its build step converts the times through
 * VastTagData.parseDuration and rejects a video without a usable duration or any media file. The
 * result can be written to and read back from a Parcel.
 */
package com.braleno.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.braleno.sdk.util.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoData implements Parcelable {
    public final int duration;
    /**
     * Milliseconds, or -1 when the Linear element had no skipoffset attribute.
     */
    public final int skipOffset;
    public final MediaSourceData[] mediaFiles;
    public final TrackingEvent[] trackingEvents;
    public final VideoClickTracking clickTracking;

    public VideoData(final int duration, int skipOffset, final MediaSourceData[] mediaFiles, final TrackingEvent[] trackingEvents, final VideoClickTracking clickTracking) {
        this.duration = duration;
        this.skipOffset = skipOffset;
        this.mediaFiles = mediaFiles;
        this.trackingEvents = trackingEvents;
        this.clickTracking = clickTracking;
    }

    public static class VideoBuilder {
        private String duration;
        private String skipOffset;
        /**
         * Media files are replaced by each MediaFiles element met, while tracking events are
         * appended. After wrapper levels, the files come from the last MediaFiles element, but the
         * events come from every level.
         */
        private List<MediaSourceData> mediaFiles = new ArrayList<>();
        private List<TrackingEvent> trackingEvents = new ArrayList<>();
        private VideoClickTracking.ClickTrackingBuilder clickTrackingBuilder = new VideoClickTracking.ClickTrackingBuilder();

        public void parseLinear(final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Linear");
            // The attribute must be read while the parser is still on the Linear start tag, before
            // the loop moves past it. A later Linear element overwrites the value.
            skipOffset = XmlUtils.getAttribute(parser, "skipoffset");
            while (XmlPullParser.END_TAG != parser.next()) {
                if (XmlPullParser.START_TAG != parser.getEventType()) {
                    continue;
                }

                final String name = parser.getName();

                if (name.equalsIgnoreCase("Duration")) {
                    duration = XmlUtils.readTextElement(parser, name);
                } else if (name.equalsIgnoreCase("TrackingEvents")) {
                    final List<TrackingEvent> tracking = XmlUtils.readList(parser, "Tracking", TrackingEvent.class);
                    // This null check only guards the tracking list; the returned list is appended
                    // to the events already collected.
                    if (null != tracking) {
                        trackingEvents.addAll(tracking);
                    }
                } else if (name.equalsIgnoreCase("MediaFiles")) {
                    this.mediaFiles = XmlUtils.readList(parser, "MediaFile", MediaSourceData.class);
                } else if (name.equalsIgnoreCase("VideoClicks")) {
                    clickTrackingBuilder.parseVideoClicks(parser);
                } else {
                    XmlUtils.skipTag(parser);
                }
            }
        }

        public VideoData build() {
            // -1 stands for a missing value. For example, a duration of "00:00:30" becomes 30000
            // and a skipoffset of "00:00:05" becomes 5000, while a badly formed string throws from
            // parseDuration.
            final int duration = null != this.duration ? VastTagData.parseDuration(this.duration) : -1;
            final int skipOffset = null != this.skipOffset ? VastTagData.parseDuration(this.skipOffset) : -1;
            MediaSourceData[] mediaFiles = this.mediaFiles.toArray(new MediaSourceData[this.mediaFiles.size()]);
            final TrackingEvent[] trackingEvents = this.trackingEvents.toArray(new TrackingEvent[this.trackingEvents.size()]);
            final VideoClickTracking clickTracking = this.clickTrackingBuilder.build();

            if (null != mediaFiles) {
                if (mediaFiles.length == 0) {
                    mediaFiles = null;
                }
            }
            // The duration must exceed 1 ms, so a missing Duration element (-1) fails, and at
            // least one media file must exist.
            if (duration <= 1 || null == mediaFiles) {
                throw new IllegalStateException("Error parsing Linear tag: all companion ad info is empty");
            }
            // Sorting uses MediaSourceData.compareTo, so bitrates of 1500, 300 and 800 end up
            // ordered 300, 800, 1500, with the lowest bitrate at index 0.
            Arrays.sort(mediaFiles);
            return new VideoData(duration, skipOffset, mediaFiles, trackingEvents, clickTracking);
        }
    }

    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(final Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(final int size) {
            return new VideoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(duration);
        dest.writeInt(skipOffset);
        // Write order must match the Parcel constructor. Typed arrays are rebuilt with each
        // element type's CREATOR.
        dest.writeTypedArray(mediaFiles, flags);
        dest.writeTypedArray(trackingEvents, flags);
        dest.writeParcelable(clickTracking, flags);
    }

    protected VideoData(final Parcel in) {
        duration = in.readInt();
        skipOffset = in.readInt();
        mediaFiles = in.createTypedArray(MediaSourceData.CREATOR);
        trackingEvents = in.createTypedArray(TrackingEvent.CREATOR);
        // clickTracking may be null, because its builder returns null when no click data was
        // found. readParcelable gives null back in that case.
        clickTracking = in.readParcelable(VideoClickTracking.class.getClassLoader());
    }
}

/*
 * Holds the click-through URL, the click tracking URLs and the custom click URLs of a VAST
 * VideoClicks element. ClickTrackingBuilder fills its state from the parser through
 * parseVideoClicks. Its build step then turns empty values into null, and returns no object at all
 * when nothing was found. Callers must therefore test both the object and each of its fields for
 * null. The result can be written to and read back from a Parcel without changing that
 * null-for-empty shape.
 */
package com.braleno.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.braleno.sdk.util.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoClickTracking implements Parcelable {
    public final String clickThroughUrl;
    public final String[] clickTrackingUrls;
    public final String[] customClickUrls;

    public VideoClickTracking(final String clickThrough, final String[] clickTracking, final String[] customClick) {
        clickThroughUrl = clickThrough;
        clickTrackingUrls = clickTracking;
        customClickUrls = customClick;
    }

    /**
     * Repeated parseVideoClicks calls on one builder keep adding to the same lists, so clicks from
     * several VideoClicks elements are merged.
     */
    public static class ClickTrackingBuilder {


        private String clickThroughUrl = null;
        private List<String> clickTrackingList = new ArrayList<>();
        private List<String> customClickList = new ArrayList<>();

        public void setClickThrough(final String clickThrough) {
            this.clickThroughUrl = clickThrough;
        }

        public void addClickTracking(final String clickTracking) {
            clickTrackingList.add(clickTracking);
        }

        public void addCustomClick(final String customClick) {
            customClickList.add(customClick);
        }

        public void parseVideoClicks(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "VideoClicks");

            // The loop ends at the VideoClicks end tag. It relies on every branch consuming its
            // child through that child's own end tag.
            while (XmlPullParser.END_TAG != xmlPullParser.next()) {

                if (XmlPullParser.START_TAG != xmlPullParser.getEventType()) {
                    continue;
                }
                final String name = xmlPullParser.getName();

                if (name.equalsIgnoreCase("ClickThrough")) {
                    // click through url is single
                    setClickThrough(XmlUtils.readTextElement(xmlPullParser, name));
                } else if (name.equalsIgnoreCase("ClickTracking")) {
                    addClickTracking(XmlUtils.readTextElement(xmlPullParser, name));
                } else if (name.equalsIgnoreCase("CustomClick")) {
                    addCustomClick(XmlUtils.readTextElement(xmlPullParser, name));
                } else {
                    XmlUtils.skipTag(xmlPullParser);
                }
            }
        }

        /**
         * For example, a ClickThrough of "", no ClickTracking and one CustomClick give a result of
         * (null, null, [thatUrl]). When all three are empty the method returns null instead of an
         * object.
         */
        public VideoClickTracking build() {
            String finalClickThrough = clickThroughUrl;
            String[] finalTracking = clickTrackingList.toArray(new String[clickTrackingList.size()]);
            String[] finalCustom = customClickList.toArray(new String[customClickList.size()]);
            // TextUtils.isEmpty treats null and "" alike, so both end up as null.
            if (TextUtils.isEmpty(finalClickThrough)) {
                finalClickThrough = null;
            }

            if (finalTracking.length == 0) {
                finalTracking = null;
            }


            if (finalCustom.length == 0) {
                finalCustom = null;
            }
            if (finalClickThrough == null && finalTracking == null && finalCustom == null) {
                return null;
            } else {
                return new VideoClickTracking(finalClickThrough, finalTracking, finalCustom);
            }
        }
    }

    public static final Creator<VideoClickTracking> CREATOR = new Creator<VideoClickTracking>() {
        @Override
        public VideoClickTracking createFromParcel(final Parcel in) {
            return new VideoClickTracking(in);
        }

        @Override
        public VideoClickTracking[] newArray(final int size) {
            return new VideoClickTracking[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order must match the Parcel constructor. A null array written by writeStringArray
        // comes back as null from createStringArray, so the null-for-empty rule still holds after
        // a round trip.
        dest.writeString(clickThroughUrl);
        dest.writeStringArray(clickTrackingUrls);
        dest.writeStringArray(customClickUrls);
    }

    protected VideoClickTracking(final Parcel in) {
        clickThroughUrl = in.readString();
        clickTrackingUrls = in.createStringArray();
        customClickUrls = in.createStringArray();
    }
}

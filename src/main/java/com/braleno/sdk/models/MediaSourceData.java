package com.braleno.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.braleno.sdk.util.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Data model class for storing parsed MediaFile tags information
 * Supports Parcelable and Comparable (by bitrate) interfaces
 */
public class MediaSourceData implements Parcelable, Comparable {

    /**
     * Values come from MediaFile attributes or from a Parcel. Callers sort instances by bitrate.
     */
    public final int fileId;
    public final String delivery;
    public final String mimeType;
    public final int width;
    public final int height;
    public final int bitrate;
    public final String redirectUrl;

    /**
     * Sorted naturally according to its bitrate - from lowest to highest
     *
     * @param o object with MediaFileTag to compare with
     * @return -1 if this value is lower than other, 1 if other value
     * is lower than this, 0 if values are equal
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if given anything other than a MediaSourceData, since
        // Comparable is used raw.
        return compareBitrate((MediaSourceData) o);
    }

    /**
     * Compare numeric bitrate values from two MediaFileTags
     *
     * @param mediaFileRight media file tag to compare with
     * @return -1 if left is lower than right, 1 if right is lower than left, 0 values are equal
     */
    public int compareBitrate(MediaSourceData mediaFileRight) {
        // Compares the values directly rather than subtracting them, so extreme int bitrates
        // cannot overflow and flip the sign.
        if (bitrate < mediaFileRight.bitrate) {
            return -1;
        } else if (bitrate > mediaFileRight.bitrate) {
            return 1;
        } else {
            return 0;
        }
    }


    public static final Creator<MediaSourceData> CREATOR = new Creator<MediaSourceData>() {
        @Override
        public MediaSourceData createFromParcel(final Parcel in) {
            return new MediaSourceData(in);
        }

        @Override
        public MediaSourceData[] newArray(final int size) {
            return new MediaSourceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeInt(fileId);
        dest.writeString(delivery);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
        dest.writeString(redirectUrl);
    }

    protected MediaSourceData(final Parcel in) {
        fileId = in.readInt();
        delivery = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        bitrate = in.readInt();
        redirectUrl = in.readString();
    }

    public MediaSourceData(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // The parser must be on the START_TAG of MediaFile. All attributes are read before the
        // text, because reading the text moves the parser past the start tag.
        xmlParser.require(XmlPullParser.START_TAG, null, "MediaFile");
        fileId = XmlUtils.getIntAttribute(xmlParser, "id");
        delivery = XmlUtils.getAttribute(xmlParser, "delivery");
        mimeType = XmlUtils.getAttribute(xmlParser, "type");
        width = XmlUtils.getIntAttribute(xmlParser, "width");
        height = XmlUtils.getIntAttribute(xmlParser, "height");
        bitrate = XmlUtils.getIntAttribute(xmlParser, "bitrate");
        // The element text is the media URL. Reading it consumes the element up to its end tag.
        redirectUrl = XmlUtils.readTextElement(xmlParser, "MediaFile");

        // A MediaFile with no URL is rejected, so redirectUrl is never empty on a parsed instance.
        if (TextUtils.isEmpty(redirectUrl)) {
            throw new IllegalStateException("Error parsing MediaFile tag: wrapper redirect link not found");
        }
    }
}

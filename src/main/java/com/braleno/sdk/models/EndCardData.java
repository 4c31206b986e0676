/*
 * Holds one companion end card read from XML: its size, its ids, up to three resources (static,
 * iframe or HTML), alt text, a click-through URL, click-tracking URLs and tracking events. A
 * Builder walks each Companion element with an XmlPullParser and collects values across its parse
 * calls. build turns those values into an immutable EndCardData only when at least one resource
 * has content. StaticResource parses its own element and rejects empty content. The card and its
 * static resource can be sent through a Parcel, with reads mirroring writes.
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

public class EndCardData implements Parcelable {
  public final Integer[] ids;
  public final int width;
  public final int height;
  public final StaticResource staticResource;
  public final String iFrameResource;
  public final String htmlResource;
  public final String altText;
  public final String clickThroughUrl;
  public final String[] clickTrackingUrls;
  public final TrackingEvent[] trackingEvents;

  public EndCardData(Integer[] ids, int width, int height, StaticResource staticResource, String iFrameResource,
      String htmlResource, String altText, String clickThroughUrl, String[] clickTrackingUrls
      , TrackingEvent[] trackingEvents) {
    // The arrays are stored as passed, not copied.
    this.ids = ids;
    this.width = width;
    this.height = height;
    this.staticResource = staticResource;
    this.iFrameResource = iFrameResource;
    this.htmlResource = htmlResource;
    this.altText = altText;
    this.clickThroughUrl = clickThroughUrl;
    this.clickTrackingUrls = clickTrackingUrls;
    this.trackingEvents = trackingEvents;
  }

  protected EndCardData(Parcel in) {
    // Read order must match writeToParcel: ids, width, height, static resource, three strings,
    // click-through URL, the tracking URL array, then the events.
    ids = (Integer[]) in.readSerializable();
    width = in.readInt();
    height = in.readInt();
    staticResource = in.readParcelable(StaticResource.class.getClassLoader());
    iFrameResource = in.readString();
    htmlResource = in.readString();
    altText = in.readString();
    clickThroughUrl = in.readString();
    clickTrackingUrls = in.createStringArray();
    trackingEvents = in.createTypedArray(TrackingEvent.CREATOR);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(ids);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeParcelable(staticResource, flags);
    dest.writeString(iFrameResource);
    dest.writeString(htmlResource);
    dest.writeString(altText);
    dest.writeString(clickThroughUrl);
    dest.writeStringArray(clickTrackingUrls);
    dest.writeTypedArray(trackingEvents, flags);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<EndCardData> CREATOR = new Creator<EndCardData>() {
    @Override public EndCardData createFromParcel(Parcel in) {
      return new EndCardData(in);
    }

    @Override public EndCardData[] newArray(int size) {
      return new EndCardData[size];
    }
  };

  /**
   * One StaticResource element: its creativeType attribute, with its text taken as the resource
   * URL.
   */
  public static class StaticResource implements Parcelable {
    public final String creativeType;
    public final String resourceUrl;

    /**
     * Expects the parser to be on the StaticResource start tag. An element with empty or missing
     * text throws IllegalStateException instead of producing an empty resource.
     */
    public StaticResource(XmlPullParser parser) throws XmlPullParserException, IOException {
      parser.require(XmlPullParser.START_TAG, null, "StaticResource");
      creativeType = XmlUtils.getAttribute(parser, "creativeType");
      resourceUrl = XmlUtils.readTextElement(parser, "StaticResource");

      if (TextUtils.isEmpty(resourceUrl)) {
        throw new IllegalStateException(
            "Error parsing CompanionAd tag: companion ad static resource not found");
      }
    }

    protected StaticResource(Parcel in) {
      creativeType = in.readString();
      resourceUrl = in.readString();
    }

    /**
     * Checks only the type prefix: "image/png" gives true, "text/html" gives false, and a missing
     * type gives false.
     */
    public boolean isImage() {
      if (creativeType == null) {
        return false;
      }
      return creativeType.startsWith("image");
    }

    public boolean isResourceEmpty() {
      return TextUtils.isEmpty(resourceUrl);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(creativeType);
      dest.writeString(resourceUrl);
    }

    @Override public int describeContents() {
      return 0;
    }

    public static final Creator<StaticResource> CREATOR = new Creator<StaticResource>() {
      @Override public StaticResource createFromParcel(Parcel in) {
        return new StaticResource(in);
      }

      @Override public StaticResource[] newArray(int size) {
        return new StaticResource[size];
      }
    };
  }

  /**
   * Collects values from one or more Companion elements. ids, click-tracking URLs and tracking
   * events are appended on every parse call. Width and height are overwritten on each call, and
   * the resource and text fields are overwritten whenever a later element sets them. So parsing
   * two companions yields two ids but the second one's size.
   */
  public static class Builder {
    private List<Integer> ids = new ArrayList<>();
    private List<String> clickTrackingUrls = new ArrayList<>();
    private List<TrackingEvent> trackingEvents = new ArrayList<>();

    private Integer width;
    private Integer height;
    private StaticResource staticResource;
    private String iFrameResource;
    private String htmlResource;
    private String altText;
    private String clickThroughUrl;

    /**
     * Must be called with the parser on a Companion start tag, and returns with the parser on the
     * matching end tag.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(XmlPullParser.START_TAG, null, "Companion");

      ids.add(XmlUtils.getIntAttribute(parser, "id"));
      width = XmlUtils.getIntAttribute(parser, "width");
      height = XmlUtils.getIntAttribute(parser, "height");

      // The loop stops at the first END_TAG it meets, so every branch must consume its child
      // element through that child's own end tag. Otherwise the child's end tag would end the loop
      // early and the final require would throw.
      while (parser.next() != XmlPullParser.END_TAG) {
        // Text and other non-start events between children are skipped.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }

        String name = parser.getName();
        // Tag names are matched case-insensitively, and unknown child elements are skipped whole.
        if (name.equalsIgnoreCase("CompanionClickTracking")) {
          clickTrackingUrls.add(XmlUtils.readTextElement(parser, name));
        } else if (name.equalsIgnoreCase("TrackingEvents")) {
          List<TrackingEvent> events = XmlUtils.readList(parser, "Tracking", TrackingEvent.class);
          if (events != null) {
            trackingEvents.addAll(events);
          }
        } else if (name.equalsIgnoreCase("StaticResource")) {
          staticResource = new StaticResource(parser);
        } else if (name.equalsIgnoreCase("IFrameResource")) {
          iFrameResource = XmlUtils.readTextElement(parser, name);
        } else if (name.equalsIgnoreCase("HTMLResource")) {
          htmlResource = XmlUtils.readTextElement(parser, name);
        } else if (name.equalsIgnoreCase("AltText")) {
          altText = XmlUtils.readTextElement(parser, name);
        } else if (name.equalsIgnoreCase("CompanionClickThrough")) {
          clickThroughUrl = XmlUtils.readTextElement(parser, name);
        } else {
          XmlUtils.skipTag(parser);
        }
      }

      parser.require(XmlPullParser.END_TAG, null, "Companion");
    }

    /**
     * Returns null when the static resource is missing or empty and both the iframe and HTML
     * resources are empty, so callers must handle a null card; any one non-empty resource is
     * enough. The lists become arrays of their current size, so a companion with no tracking
     * elements gives zero-length arrays, not null.
     */
    public EndCardData build() {
      Integer[] ids = this.ids.toArray(new Integer[this.ids.size()]);
      String[] clickTrackingUrls = this.clickTrackingUrls.toArray(new String[this.clickTrackingUrls.size()]);
      TrackingEvent[] trackingEvents = this.trackingEvents.toArray(new TrackingEvent[this.trackingEvents.size()]);

      //Resource is not empty
      if ((staticResource != null && !staticResource.isResourceEmpty())
          || !TextUtils.isEmpty(iFrameResource)
          || !TextUtils.isEmpty(htmlResource)) {
        return new EndCardData(ids, width, height, staticResource, iFrameResource, htmlResource, altText, clickThroughUrl, clickTrackingUrls, trackingEvents);
      }

      return null;
    }
  }
}

/*
 * Parses a VAST XML document into an immutable VastTagData, following Wrapper redirects until an
 * InLine ad ends the chain. parseDocument walks the VAST root and its Ad elements. One
 * VastTagBuilder is shared by every level it visits and collects versions, ad ids, errors,
 * impressions and titles. The builder hands Linear elements to VideoData.VideoBuilder and
 * CompanionAds to EndCardData.Builder. build then turns the lists into arrays and rejects a result
 * without usable video. The class can be written to and read back from a Parcel.
 */
package com.braleno.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;

import com.braleno.sdk.util.XmlUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastTagData implements Parcelable {

    public final String[] versions;
    public final String[] adSystems;
    /**
     * One entry per Ad element met, taken from its id attribute and gathered across all redirect
     * levels.
     */
    public final String[] ids;                  // adId
    public final String adTitle;
    public final String description;
    public final String advertiser;
    public final String[] impressions;
    public final String[] errors;
    public final VideoData video;
    public final EndCardData endCard;

    /**
     * A mutable collector shared by every document level of one parse. The lists only grow, while
     * single-value fields such as adTitle keep the last value read, so a later level overrides an
     * earlier one.
     */
    public static class VastTagBuilder {

        private List<String> versions = new ArrayList<>();
        private List<String> adSystems = new ArrayList<>();
        private List<String> ids = new ArrayList<>();
        private String adTitle;
        private String description;
        private String advertiser;
        private List<String> impressions = new ArrayList<>();
        private List<String> errors = new ArrayList<>();
        private VideoData.VideoBuilder videoBuilder = new VideoData.VideoBuilder();
        private EndCardData.Builder endCardBuilder = new EndCardData.Builder();

        public void addVersion(final String version) {
            versions.add(version);
        }

        public void addAdId(final String adId) {
            ids.add(adId);
        }

        public void addError(final String error) {
            errors.add(error);
        }

        /**
         * Builds Ad#Wrapper or Ad#InLine tags - redirect
         *
         * @param xmlPullParser xml parser
         * @return redirect VAST Uri or null when main event Ad#InLine encountered
         * @throws XmlPullParserException error
         * @throws IOException            IO exception
         */
        public String parseAd(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

            // check that start tag exists
            final boolean isStartTag = XmlPullParser.START_TAG == xmlPullParser.getEventType();

            // check that start tag exists and it is Wrapper or Inline
            final String tagName = xmlPullParser.getName();
            // Both checks run before anything is consumed. A caller that has not moved the parser
            // onto a Wrapper or InLine start tag gets an XmlPullParserException.
            final boolean isAdTag = tagName != null &&
                    (tagName.equals("Wrapper") || tagName.equals("InLine"));

            if (!isStartTag || !isAdTag) {
                throw new XmlPullParserException("expected START_TAG of 'Wrapper' or 'InLine'");
            }

            String redirectVastTag = null;
            // The loop stops at the first END_TAG returned by next(). It relies on each branch
            // below leaving the parser on its child's own end tag, so that this END_TAG is the ad
            // element's closing tag.
            while (XmlPullParser.END_TAG != xmlPullParser.next()) {

                if (XmlPullParser.START_TAG != xmlPullParser.getEventType()) {
                    // Skip event types different to START_TAG
                    continue;
                }
                final String name = xmlPullParser.getName();
                if (name.equalsIgnoreCase("AdSystem")) {
                    adSystems.add(XmlUtils.readTextElement(xmlPullParser, name));
                } else if (name.equalsIgnoreCase("AdTitle")) {
                    adTitle = XmlUtils.readTextElement(xmlPullParser, name);
                } else if (name.equalsIgnoreCase("Description")) {
                    description = XmlUtils.readTextElement(xmlPullParser, name);
                } else if (name.equalsIgnoreCase("Advertiser")) {
                    advertiser = XmlUtils.readTextElement(xmlPullParser, name);
                } else if (name.equalsIgnoreCase("Error")) {
                    errors.add(XmlUtils.readTextElement(xmlPullParser, name));
                } else if (name.equalsIgnoreCase("Impression")) {
                    impressions.add(XmlUtils.readTextElement(xmlPullParser, name));
                } else if (name.equalsIgnoreCase("VASTAdTagURI")) {
                    // When no VASTAdTagURI appears, as in an InLine ad, the method returns null
                    // and the redirect chain stops. An empty value throws instead of being
                    // followed.
                    redirectVastTag = XmlUtils.readTextElement(xmlPullParser, name);
                    if (TextUtils.isEmpty(redirectVastTag)) {
                        throw new IllegalStateException("Empty " + name);
                    }
                } else if (name.equalsIgnoreCase("Creatives")) {
                    parseCreatives(xmlPullParser);
                } else if (name.equalsIgnoreCase("Extensions")) {
                    parseExtensions(xmlPullParser);
                } else {
                    // skip other tags, like Pricing
                    XmlUtils.skipTag(xmlPullParser);
                }
            }
            return redirectVastTag;
        }

        /**
         * Creatives is parsed here. An END_TAG right after the first nextTag means an empty
         * Creatives element. Only one Creative child is read: after its closing tag, nextTag must
         * land on the Creatives end tag, or require throws.
         */
        private void parseCreatives(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "Creatives");
            xmlPullParser.nextTag();
            // empty creatives have no Creative tag
            if (XmlPullParser.END_TAG != xmlPullParser.getEventType()) {
                xmlPullParser.require(XmlPullParser.START_TAG, null, "Creative");
                XmlUtils.getAttribute(xmlPullParser, "id");
                while (XmlPullParser.END_TAG != xmlPullParser.next()) {

                    if (XmlPullParser.START_TAG != xmlPullParser.getEventType()) {
                        continue;
                    }
                    final String name = xmlPullParser.getName();

                    if (name.equalsIgnoreCase("Linear")) {
                        videoBuilder.parseLinear(xmlPullParser);
                    } else if (name.equalsIgnoreCase("CompanionAds")) {
                        // CompanionAds is expected to hold a single child. nextTag moves onto that
                        // child for EndCardData.Builder. After the builder returns, the next tag
                        // must be the CompanionAds end tag, or require throws.
                        xmlPullParser.nextTag();
                        endCardBuilder.parse(xmlPullParser);
                        xmlPullParser.nextTag();
                        xmlPullParser.require(XmlPullParser.END_TAG, null, "CompanionAds");
                    } else {
                        // skip other tags
                        XmlUtils.skipTag(xmlPullParser);
                    }
                }
                xmlPullParser.require(XmlPullParser.END_TAG, null, "Creative");
                xmlPullParser.nextTag();
            }

            xmlPullParser.require(XmlPullParser.END_TAG, null, "Creatives");
        }

        /**
         * Each child must be an Extension element, or require throws. Its whole content is then
         * skipped.
         */
        private void parseExtensions(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            xmlPullParser.require(XmlPullParser.START_TAG, null, "Extensions");
            while (XmlPullParser.END_TAG != xmlPullParser.next()) {

                if (XmlPullParser.START_TAG != xmlPullParser.getEventType()) {
                    continue;
                }
                xmlPullParser.getName();
                xmlPullParser.require(XmlPullParser.START_TAG, null, "Extension");
                XmlUtils.getAttribute(xmlPullParser, "name");
                // TODO Implement extensions parsing
                XmlUtils.skipTag(xmlPullParser);
            }
        }

        /**
         * Lists become arrays, so a field holds an empty array rather than null when nothing was
         * collected. VideoBuilder.build throws on its own for a missing duration or no media
         * files, before the null check below is reached.
         */
        public VastTagData build() {
            final String[] versions = this.versions.toArray(new String[this.versions.size()]);
            final String[] adSystems = this.adSystems.toArray(new String[this.adSystems.size()]);
            final String[] ids = this.ids.toArray(new String[this.ids.size()]);

            final String[] impressions = this.impressions.toArray(new String[this.impressions.size()]);
            final String[] errors = this.errors.toArray(new String[this.errors.size()]);

            final VideoData video = videoBuilder.build();
            final EndCardData endCard = endCardBuilder.build();

            if (null == video || null == video.mediaFiles) {
                throw new IllegalStateException("Empty video file information");
            }
            // endCard is passed through unchecked, so it is whatever EndCardData.Builder.build
            // returned.
            return new VastTagData(versions, adSystems, ids, this.adTitle, this.description, this.advertiser, impressions, errors, video, endCard);
        }
    }

    /**
     * Entry point for a top-level document: it starts with a fresh parser and a fresh builder.
     */
    public static VastTagData parse(final String vastTagString) throws XmlPullParserException, IOException {
        return parseDocument(vastTagString, null, null);
    }

    /**
     * Parse VastTag document recursively:
     * from Wrapper VAST tag follow to redirect VAST tag
     * until found Ad#InLine to get all data and collect Ad#Wrapper data
     *
     * @param currentVASTTag   String representing current VAST document under Ad tag
     * @param xmlPullParser    Instance of xml pull parser
     * @param vastTagBuilder   VastTag data builder
     * @return Parsed vast tag data
     */
    private static VastTagData parseDocument(final String currentVASTTag, final XmlPullParser xmlPullParser, final VastTagBuilder vastTagBuilder) throws XmlPullParserException, IOException {
        // A null parser marks the outermost call. Namespace processing is turned off, so element
        // names are compared exactly as written, prefix included.
        XmlPullParser xmlParser = xmlPullParser;
        if (null == xmlParser) {
            xmlParser = Xml.newPullParser();
            xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        }
        String redirectVASTUri = null;

        // Start tag loading document
        xmlParser.setInput(new StringReader(currentVASTTag.trim()));
        xmlParser.nextTag();
        xmlParser.require(XmlPullParser.START_TAG, null, "VAST");

        VastTagBuilder tagBuilder = vastTagBuilder;

        if (null == tagBuilder) {
            tagBuilder = new VastTagBuilder();
        }
        // Top level VAST tag
        tagBuilder.addVersion(XmlUtils.getAttribute(xmlParser, "version"));

        while (XmlPullParser.END_TAG != xmlParser.next()) {

            if (XmlPullParser.START_TAG != xmlParser.getEventType()) {
                continue;
            }

            final String name = xmlParser.getName();

            if (name.equalsIgnoreCase("Error")) {
                tagBuilder.addError(XmlUtils.readTextElement(xmlParser, name));
            } else if (name.equalsIgnoreCase("Ad")) {
                // The id is recorded first, then nextTag moves onto the Wrapper or InLine child
                // that parseAd requires. With several Ad elements, redirectVASTUri keeps the value
                // from the last one.
                tagBuilder.addAdId(XmlUtils.getAttribute(xmlParser, "id"));
                xmlParser.nextTag();
                redirectVASTUri = tagBuilder.parseAd(xmlParser);
            } else {
                // Skip other tags
                XmlUtils.skipTag(xmlParser);
            }
        }

        if (null != redirectVASTUri) {
            // The redirect text is parsed as the next document, using the same parser and builder.
            // The nested call builds and validates at its own level, but its result is dropped.
            // The build below returns everything collected across all levels.
            parseDocument(redirectVASTUri, xmlParser, tagBuilder);
        }

        return tagBuilder.build();
    }

    public VastTagData(final String[] versions, final String[] adSystems, final String[] ids,
                       final String adTitle, final String description, final String advertiser,
                       final String[] impressions, final String[] errors, final VideoData video, final EndCardData endCard) {
        this.versions = versions;
        this.adSystems = adSystems;
        this.ids = ids;
        this.adTitle = adTitle;
        this.description = description;
        this.advertiser = advertiser;
        this.impressions = impressions;
        this.errors = errors;
        this.video = video;
        this.endCard = endCard;
    }

    public static final Creator<VastTagData> CREATOR = new Creator<VastTagData>() {
        @Override
        public VastTagData createFromParcel(final Parcel in) {
            return new VastTagData(in);
        }

        @Override
        public VastTagData[] newArray(final int size) {
            return new VastTagData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order must match the Parcel constructor. Arrays go through writeStringArray so
        // that createStringArray can rebuild them, and null arrays come back as null.
        dest.writeStringArray(versions);
        dest.writeStringArray(adSystems);
        dest.writeStringArray(ids);
        dest.writeString(adTitle);
        dest.writeString(description);
        dest.writeString(advertiser);
        dest.writeStringArray(impressions);
        dest.writeStringArray(errors);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(endCard, flags);
    }

    protected VastTagData(final Parcel in) {
        versions = in.createStringArray();
        adSystems = in.createStringArray();
        ids = in.createStringArray();
        adTitle = in.readString();
        description = in.readString();
        advertiser = in.readString();
        impressions = in.createStringArray();
        errors = in.createStringArray();
        // Each nested Parcelable is read with its own class's loader, so its CREATOR can be found
        // when the parcel is unpacked.
        video = in.readParcelable(VideoData.class.getClassLoader());
        endCard = in.readParcelable(EndCardData.class.getClassLoader());
    }

    /**
     * Converts string time HH:mm:ss[:SSS] duration to total milliseconds
     *
     * @param time String duration in HH:mm:ss or HH:mm:ss:SSS
     * @return Total milliseconds
     */
    public static int parseDuration(final String time) {
        // An empty string splits into one part and hits the count check. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException.
        final String[] timeParts = time.split(":");
        if (timeParts == null || timeParts.length < 3 || timeParts.length > 4) {
            throw new IllegalStateException("Wrong number of arguments - expecting 3-4 numbers separated with ':'");
        }

        // For example, "01:02:03" gives ((1*60+2)*60+3)*1000 = 3723000. Hours above 596 overflow
        // int.
        int totalMillis = ((Integer.parseInt(timeParts[0]) * 60 + Integer.parseInt(timeParts[1])) * 60 + Integer.parseInt(timeParts[2])) * 1000;
        if (timeParts.length > 3) {
            // The optional fourth part is added as raw milliseconds: "00:00:05:250" gives 5000 +
            // 250 = 5250.
            totalMillis += Integer.parseInt(timeParts[3]);
        }

        return totalMillis;
    }
}

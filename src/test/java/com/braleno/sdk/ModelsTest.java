/*
 * Checks that the model classes turn server JSON and VAST XML into the expected objects and refuse
 * input they cannot use. InitResponse and AdResponse are built directly from JSON strings. An
 * AdResponse is also written to an Android Parcel and read back, with Robolectric supplying Parcel
 * on the JVM. VastTagData.parse is given a wrapper whose inline ad sits in CDATA, and then several
 * documents that must fail. The linear and inline helpers assemble the VAST strings so each test
 * changes only the part it checks.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.models.Integration;
import com.braleno.sdk.models.VastTagData;
import com.braleno.sdk.views.VideoAdView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * One mediation network entry as the ad endpoint sends it: a rewarded video from the api
     * network with a VAST creative. Its response holds every tracking URL except a failure URL.
     * The second test wraps it in a network array, and also renames its cl_url key to get a
     * refusal.
     */
    private static final String NETWORK = "{\"n_name\":\"api\",\"int_type\":\"api\",\"p\":1,\"ad_type\":\"rewarded_video\","
            + "\"ad_w\":0,\"ad_h\":0,\"p_id\":\"place\",\"v_curr\":\"stars\",\"r_amount\":\"10\",\"response\":{\"r_type\":\"vast\","
            + "\"r_body\":\"<VAST/>\",\"rq_url\":\"rq\",\"im_url\":\"im\",\"cl_url\":\"cl\",\"imps_url\":\"imps\",\"cm_url\":\"cm\"}}";

    @Test
    public void initResponseKeepsNetworksAndFormatsInServerOrder() throws Exception {
        // Two networks. The first has two formats, one of them the unknown type popup. The second
        // has the unknown int_type web and an empty format array. Together they cover array order
        // kept as sent and both lookups that fall back to null.
        InitResponse init = new InitResponse("{\"app_key\":\"k\",\"network\":["
                + "{\"n_name\":\"admob\",\"e_app_id\":\"a\",\"key\":\"b\",\"int_type\":\"sdk\",\"format\":["
                + "{\"ad_type\":\"banner\",\"p_id\":\"p1\",\"ad_w\":320,\"ad_h\":50},{\"ad_type\":\"popup\",\"p_id\":\"p2\",\"ad_w\":0,\"ad_h\":0}]},"
                + "{\"n_name\":\"vungle\",\"e_app_id\":\"c\",\"key\":\"d\",\"int_type\":\"web\",\"format\":[]}]}");
        assertEquals("k", init.appKey);
        assertEquals("admob", init.networks[0].name);
        assertEquals(Integration.IntegrationType.SDK, init.networks[0].integrationType);
        assertEquals(AdType.BANNER, init.networks[0].formats[0].adType);
        assertEquals("p1", init.networks[0].formats[0].placementId);
        // Unknown enum strings become null instead of throwing, so code reading adType or
        // integrationType must handle null.
        assertNull("an unknown ad type is null", init.networks[0].formats[1].adType);
        assertNull("an unknown integration is null", init.networks[1].integrationType);
        assertEquals(0, init.networks[1].formats.length);
        try {
            // Same shape, but the network lacks its key field; the constructor must throw
            // JSONException rather than leave the field unset.
            new InitResponse("{\"app_key\":\"k\",\"network\":[{\"n_name\":\"admob\",\"e_app_id\":\"a\",\"int_type\":\"sdk\",\"format\":[]}]}");
            fail("a network without its key must be refused");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void adResponseSurvivesParcelling() throws Exception {
        // The response is parsed from the same top-level shape as InitResponse: app_key plus a
        // network array.
        AdResponse response = new AdResponse("{\"app_key\":\"k\",\"network\":[" + NETWORK + "]}");
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it is rewound to 0
        // before CREATOR reads it back.
        parcel.setDataPosition(0);
        AdResponse copy = AdResponse.CREATOR.createFromParcel(parcel);

        AdResponse.MediationNetwork network = copy.mediationNetworks[0];
        assertEquals("k", copy.appKey);
        assertEquals(Integration.IntegrationType.API, network.integrationType);
        assertEquals(AdType.REWARDED_VIDEO, network.adType);
        assertEquals("stars", network.currency);
        assertEquals("10", network.rewardAmount);
        assertEquals("place", network.placementId);
        assertEquals("vast", network.creative.type);
        assertEquals("<VAST/>", network.creative.body);
        // All six creative URLs are joined into one string, so a single assert shows which one
        // differs. The failure URL was never sent, and string concatenation renders its null as
        // the word null, proving that absence survives the round trip.
        assertEquals("rq im cl imps cm null", network.creative.requestUrl + " " + network.creative.imageUrl + " "
                + network.creative.clickUrl + " " + network.creative.impressionUrl + " " + network.creative.completionUrl
                + " " + network.creative.failureUrl);
        try {
            // Renaming cl_url keeps the JSON valid but drops the click URL, which the creative
            // parser requires.
            new AdResponse("{\"app_key\":\"k\",\"network\":[" + NETWORK.replace("\"cl_url\"", "\"other\"") + "]}");
            fail("a creative without its click URL must be refused");
        } catch (JSONException expected) {
        }
    }

    /**
     * Builds a Creatives block with one Linear creative and one image companion. skip is raw
     * attribute text placed inside the Linear start tag, empty for none, and duration becomes the
     * Duration text. The media files are listed at bitrate 800 and then 300, the reverse of the
     * order the parser returns.
     */
    private static String linear(String skip, String duration) {
        return "<Creatives><Creative><Linear" + skip + "><Duration>" + duration + "</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">http://t/start</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://t/click</ClickThrough></VideoClicks><MediaFiles>"
                + "<MediaFile id=\"1\" type=\"video/mp4\" bitrate=\"800\">http://t/high.mp4</MediaFile>"
                + "<MediaFile id=\"2\" type=\"video/mp4\" bitrate=\"300\">http://t/low.mp4</MediaFile></MediaFiles></Linear>"
                + "<CompanionAds><Companion id=\"7\" width=\"300\" height=\"250\">"
                + "<StaticResource creativeType=\"image/png\">http://t/card.png</StaticResource>"
                + "<CompanionClickThrough>http://t/card</CompanionClickThrough></Companion></CompanionAds>"
                + "</Creative></Creatives>";
    }

    /**
     * Wraps the given creatives in a VAST 3.0 InLine ad carrying its own impression, imp2.
     */
    private static String inline(String creatives) {
        return "<VAST version=\"3.0\"><Ad id=\"in\"><InLine><AdSystem>s</AdSystem><Impression>http://t/imp2</Impression>"
                + creatives + "</InLine></Ad></VAST>";
    }

    @Test
    public void vastWrapperChainMergesIntoTheInlineAd() throws Exception {
        // A VAST 2.0 wrapper with impression imp1. Its VASTAdTagURI holds the whole inline
        // document in CDATA instead of a URL, so the chain is resolved from this one string.
        String wrapper = "<VAST version=\"2.0\"><Ad id=\"wr\"><Wrapper><AdSystem>w</AdSystem><Impression>http://t/imp1</Impression>"
                + "<VASTAdTagURI><![CDATA[" + inline(linear(" skipoffset=\"00:00:05:250\"", "01:02:03")) + "]]></VASTAdTagURI>"
                + "</Wrapper></Ad></VAST>";
        VastTagData vast = VastTagData.parse(wrapper);

        // Versions and impressions are collected in chain order, wrapper first and inline second.
        assertArrayEquals(new String[]{"2.0", "3.0"}, vast.versions);
        assertArrayEquals(new String[]{"http://t/imp1", "http://t/imp2"}, vast.impressions);
        // Duration 01:02:03 is 1 h 2 min 3 s: 3600 + 120 + 3 = 3723 s, which is 3,723,000 ms.
        assertEquals(3723000, vast.video.duration);
        // Skip offset 00:00:05:250 reads as 5 s plus 250 ms = 5250 ms, so the fourth field is
        // taken as milliseconds.
        assertEquals(5250, vast.video.skipOffset);
        // Media files come back sorted by ascending bitrate, 300 before 800.
        assertEquals(300, vast.video.mediaFiles[0].bitrate);
        assertEquals(800, vast.video.mediaFiles[1].bitrate);
        // From that sorted list, selectMediaIndex picks index 1, the 800 bitrate file.
        assertEquals(1, VideoAdView.selectMediaIndex(vast.video));
        assertEquals("http://t/click", vast.video.clickTracking.clickThroughUrl);
        assertEquals("start", vast.video.trackingEvents[0].event);
        // The companion's StaticResource of type image/png becomes the end card, carrying the
        // companion's click-through and its width of 300.
        assertTrue(vast.endCard.staticResource.isImage());
        assertEquals("http://t/card.png", vast.endCard.staticResource.resourceUrl);
        assertEquals("http://t/card", vast.endCard.clickThroughUrl);
        assertEquals(300, vast.endCard.width);
    }

    @Test
    public void vastThatCannotPlayIsRefused() throws Exception {
        // Three inputs parse must reject. The first is a Linear with no MediaFiles. The second is
        // the full creative with its duration written as the bare 10 and no skip offset. The third
        // is HTML that is not VAST at all.
        String noMedia = inline("<Creatives><Creative><Linear><Duration>00:00:10</Duration></Linear></Creative></Creatives>");
        String[] bad = {noMedia, inline(linear("", "10")), "<html/>"};
        for (String document : bad) {
            try {
                // Either IllegalStateException or XmlPullParserException counts as a refusal;
                // returning normally fails the test.
                VastTagData.parse(document);
                fail("refused: " + document);
            } catch (IllegalStateException | XmlPullParserException expected) {
            }
        }
    }
}

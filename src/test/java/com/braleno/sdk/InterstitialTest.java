/*
 * Robolectric tests for interstitials. Most tests start the SDK against an AdServerStandIn,
 * register an EventLog and poll with Robo.waitUntil. They check the AMActivity that
 * AMInterstitial.show starts, the order of listener events, the tracking URLs the server received,
 * waterfall fallthrough, the empty-waterfall retry, the auto-load setting and late delivery to a
 * listener. One test instead builds an ad response from a hand-written Parcel.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcel;

import com.braleno.sdk.fragments.InterstitialFragment;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.views.CustomWebView;
import com.mitarex.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * Pops the next started intent and fails unless it targets the expected activity class.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void htmlInterstitialShowsInAMActivityAndReportsEachEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, true);
        EventLog log = new EventLog();
        AMInterstitial.setListener(log);
        Robo.waitUntil("the preloaded interstitial", AMInterstitial::isReady);

        AMInterstitial.show(activity);
        Robo.waitUntil("AMActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric records started intents but does not launch them, so the intent is turned
        // into an AMActivity by hand.
        AMActivity ad = Robolectric.buildActivity(AMActivity.class, nextStarted(activity, AMActivity.class)).setup().get();
        Fragment fragment = ad.getFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(fragment instanceof InterstitialFragment);
        CustomWebView page = fragment.getView().findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Your zodiac deal"));

        // Firing page-finished and then a link by hand yields the showed and clicked events.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        String link = server.baseUrl() + "/page/interstitial";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        // A consumed link must open AMBrowser with that URL in extra_url.
        assertEquals(link, nextStarted(ad, AMBrowser.class).getStringExtra("extra_url"));
        fragment.getView().findViewById(R.id.closeButton).performClick();
        assertTrue(ad.isFinishing());

        Robo.waitUntil("the events", () -> log.has("closed"));
        // Only events from showed onward are compared, because the list also holds events from the
        // earlier load.
        assertEquals("[showed, clicked, closed]", log.events.subList(log.events.indexOf("showed"), log.events.size()).toString());
        Robo.waitUntil("the tracking", () -> server.tracked().containsAll(Arrays.asList(
                "/track/request?n=api&at=interstitial", "/track/completion?n=api&at=interstitial",
                "/track/impression?n=api&at=interstitial", "/track/click?n=api&at=interstitial")));
        // A show that succeeded must record no failure hit.
        assertFalse(server.tracked().contains("/track/failure?n=api&at=interstitial"));
    }

    @Test
    public void anInterstitialWithoutACreativeClosesAMActivity() throws Exception {
        // The writes must follow the exact field order that the CREATOR reads, ending with a null
        // parcelable. The values leave the network without a creative, and AMActivity is expected
        // to answer that by finishing.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("api");
        parcel.writeString(null);
        parcel.writeSerializable(null);
        parcel.writeInt(1);
        parcel.writeSerializable(AdType.INTERSTITIAL);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeParcelable(null, 0);
        parcel.setDataPosition(0);
        // The parcel-built network is passed under its class's simple name, used as the extra key.
        Intent intent = new Intent().putExtra(AdResponse.MediationNetwork.class.getSimpleName(),
                AdResponse.MediationNetwork.CREATOR.createFromParcel(parcel));

        assertTrue(Robolectric.buildActivity(AMActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aNetworkThatFailsFallsThroughToTheNext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        // The first panel entry is expected to fail, so loading must fall through to the second
        // entry. No tracking hit may name the first network.
        server.usePanel(PanelFiles.with("interstitial", "{\"n_name\":\"nowhere\"}", "{\"n_name\":\"ogury\"}"));
        EventLog log = new EventLog();
        AMInterstitial.setListener(log);

        AMInterstitial.load(activity);
        Robo.waitUntil("the interstitial", () -> log.has("loaded"));
        assertTrue(AMInterstitial.isReady());
        assertTrue(server.tracked().stream().noneMatch(hit -> hit.contains("n=nowhere")));
    }

    @Test
    public void showBeforeLoadFailsWithoutAutoLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robo.startSdk(activity, false);
        EventLog log = new EventLog();
        AMInterstitial.setListener(log);

        // Without auto-load, calling show before any load fails at once with INTERNAL_ERROR and
        // starts no activity.
        AMInterstitial.show(activity);
        Robo.waitUntil("the failure", () -> !log.events.isEmpty());
        assertEquals("[failed INTERNAL_ERROR]", log.events.toString());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void showBeforeLoadLoadsThenShowsWithAutoLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robo.startSdk(activity, false);
        // With auto-load on, the same call loads first and then starts AMActivity.
        AMSDK.setAutoLoad(true);

        AMInterstitial.show(activity);
        Robo.waitUntil("AMActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        nextStarted(activity, AMActivity.class);
    }

    @Test
    public void anEmptyWaterfallIsRetriedOnceThenReportedAsNoAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        // With an empty interstitial panel, the test expects exactly two ad requests, the load and
        // one retry, before NO_ADS reaches the listener.
        server.usePanel(PanelFiles.with("interstitial"));
        AMSDK.setAutoLoad(true);
        EventLog log = new EventLog();
        AMInterstitial.setListener(log);
        int before = Robo.adRequests(server, "interstitial").size();

        AMInterstitial.load(activity);
        Robo.waitUntil("the failure", () -> !log.events.isEmpty());
        assertEquals("[failed NO_ADS]", log.events.toString());
        assertEquals(2, Robo.adRequests(server, "interstitial").size() - before);
    }

    @Test
    public void anEventWithoutAListenerIsDeliveredWhenOneIsSet() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robo.startSdk(activity, false);

        // The loaded event fires before any listener is set, so setting one afterwards must still
        // deliver it.
        AMInterstitial.load(activity);
        Robo.waitUntil("the interstitial", AMInterstitial::isReady);
        EventLog log = new EventLog();
        AMInterstitial.setListener(log);
        Robo.waitUntil("the redelivered event", () -> log.has("loaded"));
    }
}

/*
 * Runs the SDK against each partner network adapter in turn and checks the listener callbacks and
 * tracking requests each one produces. The main test swaps in a panel whose waterfalls all start
 * with one network. It then loads and shows an interstitial and a rewarded video, and for banner
 * networks places a banner in a fresh activity. Two further tests build adapters directly, with a
 * proxy listener that records callback names, to check ordering cases. One destroys an older
 * MobVista adapter after a newer one has started loading. The other issues a Vungle load behind a
 * start that fails.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.braleno.sdk.adapter.AdapterFactory;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.MediationAdapter;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.vungle.VungleAdapter;
import com.mitarex.Robo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PartnerNetworksTest {
    /**
     * Every network the loop exercises; each one must work as the only head of all three
     * waterfalls.
     */
    private static final List<String> NETWORKS = Arrays.asList("admob", "applovin", "chartboost", "inmobi",
            "mobvista", "ogury", "startapp", "tapjoy", "unityads", "vungle");
    /**
     * The subset that also gets a banner check; the others are exercised only in full-screen
     * formats.
     */
    private static final List<String> BANNER_NETWORKS = Arrays.asList("admob", "applovin", "inmobi", "startapp");

    /**
     * The default panel with every waterfall headed by the one network.
     */
    private static File panelOf(String network) throws Exception {
        // This one entry object goes into both the interstitial and banner arrays. The rewarded
        // entry is a separate object that adds currency stars and amount 10, which the listener
        // later reports back.
        JSONObject entry = new JSONObject().put("n_name", network);
        return PanelFiles.with(new JSONObject()
                .put("interstitial", new JSONArray().put(entry))
                .put("banner", new JSONArray().put(entry))
                .put("rewarded_video", new JSONArray().put(new JSONObject().put("n_name", network)
                        .put("v_curr", "stars").put("r_amount", "10"))));
    }

    @Test
    public void eachNetworkLoadsAndShowsThroughItsAdapter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One server is kept for every iteration; only its panel is replaced per network.
        AdServerStandIn server = Robo.startSdk(activity, false);
        for (String network : NETWORKS) {
            server.usePanel(panelOf(network));

            EventLog interstitial = new EventLog();
            // A fresh EventLog per ad type and per network keeps each count of callbacks separate.
            AMInterstitial.setListener(interstitial);
            AMInterstitial.load(activity);
            Robo.waitUntil(network + " interstitial", AMInterstitial::isReady);
            AMInterstitial.show(activity);
            Robo.waitUntil(network + " interstitial close", () -> interstitial.has("closed"));
            // showed must be recorded at an index above 0, so at least one event, the load, comes
            // before it.
            assertTrue(network, interstitial.events.indexOf("showed") > 0);
            // Exactly one closed is allowed, so a close reported twice by an adapter fails here.
            assertEquals(network, 1, Collections.frequency(interstitial.events, "closed"));

            EventLog rewarded = new EventLog();
            AMRewardedVideo.setListener(rewarded);
            AMRewardedVideo.load(activity);
            Robo.waitUntil(network + " rewarded video", AMRewardedVideo::isReady);
            AMRewardedVideo.show(activity);
            Robo.waitUntil(network + " rewarded close", () -> rewarded.has("closed"));
            // The reward currency and amount from the panel entry already arrive with the first
            // event, the load.
            assertEquals(network, "loaded stars 10", rewarded.events.get(0));
            // The completion carrying the reward must be recorded after showed.
            assertTrue(network, rewarded.events.indexOf("completed stars 10") > rewarded.events.indexOf("showed"));
            assertEquals(network, 1, Collections.frequency(rewarded.events, "closed"));

            // Impression pings for both full-screen formats must reach the server in this query
            // form, naming this network and the ad type.
            Robo.waitUntil(network + " impressions", () -> server.tracked().containsAll(Arrays.asList(
                    "/track/impression?n=" + network + "&at=interstitial",
                    "/track/impression?n=" + network + "&at=rewarded_video")));

            if (BANNER_NETWORKS.contains(network)) {
                // showInView takes a view id rather than a view, so the banner needs an activity
                // whose content holds a container with a generated id.
                Activity page = Robolectric.buildActivity(Activity.class).setup().get();
                FrameLayout holder = new FrameLayout(page);
                holder.setId(android.view.View.generateViewId());
                page.setContentView(holder);
                EventLog banner = new EventLog();
                AMBanner.setListener(banner);
                AMBanner.showInView(page, holder.getId());
                Robo.waitUntil(network + " banner", () -> banner.has("showed"));
                // Exactly one child: the banner view, not several copies stacked up.
                assertEquals(network, 1, holder.getChildCount());
                AMBanner.hide(page);
            }
        }
    }

    /**
     * An adapter's listener that writes down the name of each callback it hears.
     */
    private static AdapterListener recording(List<String> events) {
        // A dynamic proxy implements every AdapterListener method at once. Each call appends the
        // method name and returns null, which only suits methods that return void or an object.
        return (AdapterListener) Proxy.newProxyInstance(AdapterListener.class.getClassLoader(),
                new Class<?>[]{AdapterListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
    }

    private static AdResponse.MediationNetwork networkOf(String name, AdType adType) throws Exception {
        // A minimal sdk network with priority 1, zero size and placement test-<type>. The response
        // carries empty im_url and cl_url, since the creative parser refuses a creative without
        // cl_url.
        return new AdResponse.MediationNetwork(new JSONObject().put("n_name", name).put("int_type", "sdk")
                .put("p", 1).put("ad_type", adType.value).put("ad_w", 0).put("ad_h", 0).put("p_id", "test-" + adType.value)
                .put("response", new JSONObject().put("im_url", "").put("cl_url", "")));
    }

    @Test
    public void anOlderMobVistaAdapterDestroyedLateLeavesTheNewerOneItsEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both full-screen types go through the same steps.
        for (AdType adType : new AdType[]{AdType.INTERSTITIAL, AdType.REWARDED_VIDEO}) {
            // The older adapter is created but never loaded. It is destroyed only after the newer
            // adapter for the same network has started loading.
            MediationAdapter older = AdapterFactory.createFullscreenAdapter(recording(new ArrayList<>()), networkOf("mobvista", adType));
            List<String> newer = new ArrayList<>();
            AdapterFactory.createFullscreenAdapter(recording(newer), networkOf("mobvista", adType)).load(activity);
            // Destroying the older adapter must not cut off the newer one's callbacks, so onLoaded
            // still has to reach the newer list.
            older.destroy();
            Robo.waitUntil("mobvista " + adType.value, () -> newer.contains("onLoaded"));
        }
    }

    @Test
    public void aVungleLoadWaitingForAFailedStartIsReportedFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty app id and key give the failed start this test needs.
        VungleAdapter.initialize(activity, new InitResponse.NetworkConfig(new JSONObject().put("n_name", "vungle")
                .put("e_app_id", "").put("key", "").put("int_type", "sdk").put("format", new JSONArray())));
        List<String> events = new ArrayList<>();
        // The load is issued right after initialize returns, so it waits behind the start.
        new VungleAdapter(recording(events), networkOf("vungle", AdType.INTERSTITIAL)).load(activity);

        Robo.waitUntil("the failure", () -> !events.isEmpty());
        // Exactly one callback, onFailed: the waiting load must neither stay silent nor report
        // more than once.
        assertEquals("[onFailed]", events.toString());
    }
}

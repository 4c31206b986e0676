/*
 * Robolectric tests for banners and their refresh timer. The first two tests start the SDK against
 * an AdServerStandIn, register an EventLog as the banner listener and poll with Robo.waitUntil.
 * They check where the banner view lands, which listener events fire and in what order, and which
 * tracking URLs reach the server. The third test drives RefreshTimer directly and measures
 * wall-clock gaps between ticks.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.RefreshTimer;
import com.braleno.sdk.views.CustomWebView;
import com.mitarex.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicLong;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerShowsAtTheGravityAndReportsEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, true);
        EventLog log = new EventLog();
        AMBanner.setListener(log);

        AMBanner.show(activity, Gravity.TOP);
        Robo.waitUntil("the banner", () -> log.has("loaded"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is expected to be the last child added to the content view, with the web
        // banner as its first child.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        CustomWebView banner = (CustomWebView) overlay.getChildAt(0);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Your zodiac deal"));

        // Calling the WebViewClient directly triggers the SDK's page-finished and link handling,
        // which yield the showed and clicked events.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, "about:blank");
        String link = server.baseUrl() + "/page/banner";
        // true means the SDK consumed the link instead of letting the web view follow it.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link));
        assertEquals("[loaded, showed, clicked]", log.events.toString());
        Robo.waitUntil("the impression and click", () -> server.tracked().contains("/track/impression?n=api&at=banner")
                && server.tracked().contains("/track/click?n=api&at=banner"));
        // These are asserted right after the wait with no further polling, so they must already be
        // recorded by the time the impression and click are.
        assertTrue(server.tracked().contains("/track/completion?n=api&at=banner"));
        assertFalse(server.tracked().contains("/track/failure?n=api&at=banner"));

        // The click is expected to open AMBrowser with the link in extra_url, and finishing that
        // browser must log the close message.
        Intent browserIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMBrowser.class.getName(), browserIntent.getComponent().getClassName());
        assertEquals(link, browserIntent.getStringExtra("extra_url"));
        AMBrowser browser = Robolectric.buildActivity(AMBrowser.class, browserIntent).setup().get();
        browser.finish();
        assertTrue(ShadowLog.getLogsForTag("BraleNo").stream()
                .anyMatch(item -> item.msg.contains("Banner ad is closed by ApiAdapter")));

        // hide and show toggle the visibility of the same view rather than recreating it. Idling
        // the main looper lets queued main-thread work run before each check.
        AMBanner.hide(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        AMBanner.show(activity, Gravity.TOP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        AMBanner.hide(activity);
    }

    @Test
    public void bannerGoesIntoTheHolderViewFallsThroughTheWaterfallAndRefreshes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        holder.setId(View.generateViewId());
        activity.setContentView(holder);
        AdServerStandIn server = Robo.startSdk(activity, true);
        EventLog log = new EventLog();
        AMBanner.setListener(log);
        // The first panel entry is expected to fail, so the banner must come from the second entry
        // and appear as an AppLovinAdView.
        server.usePanel(PanelFiles.with("banner", "{\"n_name\":\"nowhere\"}", "{\"n_name\":\"applovin\"}"));
        int requestsBefore = Robo.adRequests(server, "banner").size();

        AMBanner.showInView(activity, holder.getId());
        Robo.waitUntil("the banner", () -> log.has("loaded"));
        assertEquals(com.applovin.adview.AppLovinAdView.class, holder.getChildAt(0).getClass());
        assertEquals("[loaded, showed]", log.events.toString());

        // Two more banner requests than before means the initial load plus at least one refresh.
        // The wait allows 30 s for a 20 s cycle.
        Robo.waitUntil("the 20 s refresh", 30000, () -> Robo.adRequests(server, "banner").size() >= requestsBefore + 2);
        AMBanner.hide(activity);
    }

    @Test
    public void refreshTimerResumesTheCycleItWasStoppedIn() throws Exception {
        AtomicLong lastTick = new AtomicLong();
        RefreshTimer timer = new RefreshTimer(() -> lastTick.set(System.currentTimeMillis()), 1500, 0);
        timer.start();
        Robo.waitUntil("the first tick", () -> lastTick.get() > 0);
        // Stopping 500 ms after a tick leaves about 1000 ms of a 1500 ms cycle. A restart is
        // expected to wait out only that remainder, hence the 700 to 1400 ms window.
        Thread.sleep(500);
        timer.stop();

        long restarted = System.currentTimeMillis();
        lastTick.set(0);
        timer.start();
        Robo.waitUntil("the resumed tick", () -> lastTick.get() > 0);
        long waited = lastTick.get() - restarted;
        assertTrue("waited " + waited, waited >= 700 && waited < 1400);

        // Unlike stop, finish drops the partial cycle, so the next start must tick within 500 ms.
        timer.finish();
        restarted = System.currentTimeMillis();
        lastTick.set(0);
        timer.start();
        Robo.waitUntil("the restarted tick", () -> lastTick.get() > 0);
        assertTrue(lastTick.get() - restarted < 500);
        timer.finish();
    }
}

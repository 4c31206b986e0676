/*
 * Plays rewarded VAST videos inside AMActivity and checks what the player shows and reports. The
 * cases are the reward on completion, the skip button after its offset, and the end card or
 * redirect link. Further cases keep stopped playback stopped, keep skip and close state across
 * recreation, and count one click from an HTML end card. showRewardedVideo drives the public API
 * until AMActivity is asked to start, then builds that activity from the captured intent. Playback
 * runs under Robolectric shadows, so tests call the completion listener themselves and advance the
 * main looper with idle. serveVast swaps the panel so the rewarded waterfall returns a chosen VAST
 * document.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.braleno.sdk.fragments.VideoFragment;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.views.CustomVideoView;
import com.braleno.sdk.views.CustomWebView;
import com.braleno.sdk.views.VideoAdView;
import com.mitarex.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Replaced on every showRewardedVideo call, so after a second show it holds only that show's
     * events.
     */
    private EventLog log;

    /**
     * Loads the rewarded video and shows it in AMActivity; returns that activity's controller.
     */
    private ActivityController<AMActivity> showRewardedVideo(Activity activity) throws Exception {
        log = new EventLog();
        AMRewardedVideo.setListener(log);
        AMRewardedVideo.load(activity);
        Robo.waitUntil("the rewarded video", AMRewardedVideo::isReady);
        AMRewardedVideo.show(activity);
        // show only asks for AMActivity to start. Robolectric records the intent without launching
        // anything, so the test takes it and builds the activity itself.
        Robo.waitUntil("AMActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AMActivity> ad = Robolectric.buildActivity(AMActivity.class, intent).setup();
        // The video path is in use only if the frame layout holds a VideoFragment.
        assertTrue(ad.get().getFragmentManager().findFragmentById(R.id.frame_layout) instanceof VideoFragment);
        return ad;
    }

    /**
     * Makes the server answer rewarded video requests with the given VAST document.
     */
    private static void serveVast(AdServerStandIn server, String vast) throws Exception {
        // A single api entry whose r_body is the VAST text. The entry is sent as a string, and
        // PanelFiles.with parses it back into JSON before it goes into the panel.
        server.usePanel(PanelFiles.with("rewarded_video", new org.json.JSONObject().put("n_name", "api")
                .put("int_type", "api").put("r_type", "vast").put("r_body", vast).toString()));
    }

    private static void idle(long millis) {
        // idleFor runs the main-looper tasks that fall due within the given span, moving the
        // looper's clock forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rewardedVideoReportsTheRewardOnCompletion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        AMActivity ad = showRewardedVideo(activity).get();
        CustomVideoView video = ad.findViewById(R.id.customVideoView);
        // With the default panel, the player is given its high.mp4 media file.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/high.mp4"));

        // Completion is signalled directly with a null player argument, which the listener must
        // accept.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // 1.6 s of idle time passes before the close button is checked for visibility.
        idle(1600);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.closeButton).getVisibility());
        ad.findViewById(R.id.closeButton).performClick();
        Robo.waitUntil("the close", () -> log.has("closed"));

        int last = log.events.size() - 1;
        assertEquals("loaded stars 10", log.events.get(0));
        assertEquals("showed", log.events.get(1));
        // The last two events must be the completion with its reward and then the close, in that
        // order.
        assertEquals("[completed stars 10, closed]", log.events.subList(last - 1, last + 1).toString());
        assertTrue(ad.isFinishing());
        Robo.waitUntil("the VAST tracking", () -> server.tracked().containsAll(java.util.Arrays.asList(
                "/track/vast-impression", "/track/vast-start", "/track/vast-complete")));
    }

    @Test
    public void vastPlayerOffersSkipAfterTheOffsetThenShowsTheEndCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        AMActivity ad = showRewardedVideo(activity).get();
        CustomVideoView video = ad.findViewById(R.id.customVideoView);
        View skip = ad.findViewById(R.id.skipButton);

        // After 1.1 s, playback is still before the offset and the skip button stays hidden.
        idle(1100);
        assertEquals(View.GONE, skip.getVisibility());
        // Seeking to 5 s and idling another 1.1 s carries the position to the skip offset, so the
        // button appears.
        video.seekTo(5000);
        idle(1100);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();

        // Skipping goes straight to the end card, and with an end card present the redirect button
        // stays hidden.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.endCardContainer).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.redirectButton).getVisibility());
        // A skip still reports completion and sends vast-complete.
        Robo.waitUntil("the completion", () -> log.has("completed"));
        Robo.waitUntil("the VAST tracking", () -> server.tracked().contains("/track/vast-complete"));
    }

    @Test
    public void videoWithoutEndCardOffersTheRedirectLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        // A VAST document with no companion ad, read from the test resources.
        serveVast(server, new String(Files.readAllBytes(Paths.get("src/test/resources/vast/no-end-card.xml")), StandardCharsets.UTF_8));
        AMActivity ad = showRewardedVideo(activity).get();
        CustomVideoView video = ad.findViewById(R.id.customVideoView);

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        View redirect = ad.findViewById(R.id.redirectButton);
        assertEquals(View.VISIBLE, redirect.getVisibility());
        // Without an end card, both the redirect and play buttons are shown once the video ends.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.playButton).getVisibility());
        redirect.performClick();

        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(AMBrowser.class.getName(), browser.getComponent().getClassName());
        // The click-through opens in AMBrowser with its URL in extra_url and the ad type VIDEO in
        // an extra named after the AdType class.
        assertEquals("https://zodiac.example/landing", browser.getStringExtra("extra_url"));
        assertEquals(AdType.VIDEO, browser.getSerializableExtra(AdType.class.getSimpleName()));
        Robo.waitUntil("the click", () -> log.has("clicked"));
    }

    /**
     * The player reaches the end of the default panel's 15 s video: it stops, then reports
     * completion.
     */
    private static void playToTheEnd(CustomVideoView video) {
        // The pause comes before completion, so the player is already stopped at 15 s when
        // completion is handled.
        video.seekTo(15000);
        video.pause();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void playbackStaysStoppedWhereTheUserOrTheEndLeftIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robo.startSdk(activity, false);
        ActivityController<AMActivity> ad = showRewardedVideo(activity);
        VideoAdView player = ad.get().findViewById(R.id.videoView);
        CustomVideoView video = ad.get().findViewById(R.id.customVideoView);

        // Losing focus and then regaining it must leave the video playing.
        player.onWindowFocusChanged(false);
        player.onWindowFocusChanged(true);
        assertTrue(video.isPlaying());
        // A lifecycle pause must hold even when a focus gain follows it.
        ad.pause();
        player.onWindowFocusChanged(true);
        assertFalse("focus must not undo the pause", video.isPlaying());

        ad.resume();
        // Once the video has ended, hiding and showing the player must not start playback again.
        playToTheEnd(video);
        player.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        assertFalse("the finished video must not restart", video.isPlaying());
    }

    @Test
    public void aRecreatedPlayerKeepsSkipAndCloseAsTheyWere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robo.startSdk(activity, false);
        ActivityController<AMActivity> ad = showRewardedVideo(activity);
        // A player that never went through setup must save and restore its hierarchy state without
        // throwing.
        VideoAdView notSetUp = new VideoAdView(ad.get());
        notSetUp.setId(R.id.videoView);
        SparseArray<Parcelable> state = new SparseArray<>();
        notSetUp.saveHierarchyState(state);
        notSetUp.restoreHierarchyState(state);

        ((CustomVideoView) ad.get().findViewById(R.id.customVideoView)).seekTo(200);
        // At 200 ms, before the skip offset, recreation keeps the skip button hidden.
        ad.recreate();
        assertEquals(View.GONE, ad.get().findViewById(R.id.skipButton).getVisibility());

        ((CustomVideoView) ad.get().findViewById(R.id.customVideoView)).seekTo(5000);
        idle(1100);
        // After a skip, the recreated activity must show close rather than offer skip again.
        ad.get().findViewById(R.id.skipButton).performClick();
        ad.recreate();
        assertEquals("skipped", View.VISIBLE, ad.get().findViewById(R.id.closeButton).getVisibility());

        // A new show replaces log and gives a fresh player, which is played to its end before
        // recreation.
        ad = showRewardedVideo(activity);
        playToTheEnd(ad.get().findViewById(R.id.customVideoView));
        ad.recreate();
        assertEquals("played to the end", View.VISIBLE, ad.get().findViewById(R.id.closeButton).getVisibility());
    }

    @Test
    public void aStoreLinkInTheHtmlEndCardCountsOneClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        // The no-end-card VAST gains an HTML companion whose only content is a market link.
        String vast = new String(Files.readAllBytes(Paths.get("src/test/resources/vast/no-end-card.xml")), StandardCharsets.UTF_8)
                .replace("</Linear>", "</Linear><CompanionAds><Companion id=\"1\" width=\"300\" height=\"250\"><HTMLResource>"
                        + "<![CDATA[<a href=\"market://details?id=com.mitarex\">Get</a>]]></HTMLResource></Companion></CompanionAds>");
        serveVast(server, vast);
        AMActivity ad = showRewardedVideo(activity).get();
        shadowOf((CustomVideoView) ad.findViewById(R.id.customVideoView)).getOnCompletionListener().onCompletion(null);

        CustomWebView card = (CustomWebView) ((ViewGroup) ad.findViewById(R.id.endCardContainer)).getChildAt(0);
        // Calling the WebView client directly stands for a tap on the link, and the client must
        // report the load as handled.
        assertTrue(shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, "market://details?id=com.mitarex"));
        Robo.waitUntil("the click", () -> log.has("clicked"));
        // Another 100 ms of idle time passes before the clicked events are counted, so a second
        // click report posted in that span is caught.
        idle(100);
        assertEquals(1, Collections.frequency(log.events, "clicked"));
    }
}

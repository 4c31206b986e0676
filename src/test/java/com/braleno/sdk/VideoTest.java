package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braleno.sdk.fragments.VideoFragment;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.views.CustomVideoView;
import com.mitarex.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private EventLog log;

    /**
     * Starts the SDK, loads the rewarded video and shows it in AMActivity; returns that activity.
     */
    private AMActivity showRewardedVideo(Activity activity) throws Exception {
        log = new EventLog();
        AMRewardedVideo.setListener(log);
        AMRewardedVideo.load(activity);
        Robo.waitUntil("the rewarded video", AMRewardedVideo::isReady);
        AMRewardedVideo.show(activity);
        Robo.waitUntil("AMActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMActivity.class.getName(), intent.getComponent().getClassName());
        AMActivity ad = Robolectric.buildActivity(AMActivity.class, intent).setup().get();
        assertTrue(ad.getFragmentManager().findFragmentById(R.id.frame_layout) instanceof VideoFragment);
        return ad;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rewardedVideoReportsTheRewardOnCompletion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        AMActivity ad = showRewardedVideo(activity);
        CustomVideoView video = ad.findViewById(R.id.customVideoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/high.mp4"));

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idle(1600);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.closeButton).getVisibility());
        ad.findViewById(R.id.closeButton).performClick();
        Robo.waitUntil("the close", () -> log.has("closed"));

        int last = log.events.size() - 1;
        assertEquals("loaded stars 10", log.events.get(0));
        assertEquals("showed", log.events.get(1));
        assertEquals("[completed stars 10, closed]", log.events.subList(last - 1, last + 1).toString());
        assertTrue(ad.isFinishing());
        Robo.waitUntil("the VAST tracking", () -> server.tracked().containsAll(java.util.Arrays.asList(
                "/track/vast-impression", "/track/vast-start", "/track/vast-complete")));
    }

    @Test
    public void vastPlayerOffersSkipAfterTheOffsetThenShowsTheEndCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        AMActivity ad = showRewardedVideo(activity);
        CustomVideoView video = ad.findViewById(R.id.customVideoView);
        View skip = ad.findViewById(R.id.skipButton);

        idle(1100);
        assertEquals(View.GONE, skip.getVisibility());
        video.seekTo(5000);
        idle(1100);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();

        assertEquals(View.VISIBLE, ad.findViewById(R.id.endCardContainer).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.redirectButton).getVisibility());
        Robo.waitUntil("the completion", () -> log.has("completed"));
        Robo.waitUntil("the VAST tracking", () -> server.tracked().contains("/track/vast-complete"));
    }

    @Test
    public void videoWithoutEndCardOffersTheRedirectLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        String vast = new String(Files.readAllBytes(Paths.get("src/test/resources/vast/no-end-card.xml")), StandardCharsets.UTF_8);
        server.usePanel(PanelFiles.with("rewarded_video", new org.json.JSONObject().put("n_name", "api")
                .put("int_type", "api").put("r_type", "vast").put("r_body", vast).toString()));
        AMActivity ad = showRewardedVideo(activity);
        CustomVideoView video = ad.findViewById(R.id.customVideoView);

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        View redirect = ad.findViewById(R.id.redirectButton);
        assertEquals(View.VISIBLE, redirect.getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.playButton).getVisibility());
        redirect.performClick();

        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(AMBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://zodiac.example/landing", browser.getStringExtra("extra_url"));
        assertEquals(AdType.VIDEO, browser.getSerializableExtra(AdType.class.getSimpleName()));
        Robo.waitUntil("the click", () -> log.has("clicked"));
    }
}

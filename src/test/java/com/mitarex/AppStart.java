/*
 * Runs the app under Robolectric the way the launcher would and prints what it finds rather than
 * asserting. The splash hands over to MainActivity once its 3 seconds pass on the main looper,
 * MainActivity starts the SDK against the local AdServerStandIn, and the run then reports the
 * zodiac rows, where the banner sits and which ad requests and tracking hits reached the server.
 */
package com.mitarex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braleno.sdk.AMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import adserver.AdServerStandIn;

/**
 * Starts the app as the launcher does, with the ad server stand-in running, and prints what the
 * screens hold. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Grants INTERNET and ACCESS_NETWORK_STATE, as installing on a device would.
        Robo.install();
        AdServerStandIn server = AdServerStandIn.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mitarex");
        System.out.println("launcher intent: " + launcher);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("splash: " + splash.getResources().getResourceEntryName(R.layout.activity_splash)
                + ", logo animation " + (splash.logoView.getAnimation() != null ? "running" : "missing"));
        // The main looper is paused, so the splash's delayed hand-off only fires once its clock is
        // moved 3 s ahead here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("after 3 s: splash finishing=" + splash.isFinishing() + ", started " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // SDK start-up finishes through background work, so waitUntil alternates 10 ms of looper
        // time with 10 ms of real sleep, failing after 10 s.
        Robo.waitUntil("the SDK to start", AMSDK::isInitSuccess);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The banner counts as shown once the content frame holds a second child after the first
        // and that child itself contains a view, which is the view printed below.
        Robo.waitUntil("the banner", () -> content.getChildCount() > 1
                && ((ViewGroup) content.getChildAt(1)).getChildCount() > 0);

        RecyclerView list = main.findViewById(R.id.zodiacList);
        System.out.println("MainActivity: " + list.getAdapter().getItemCount() + " zodiac rows");
        // Iterates only the rows the RecyclerView has laid out, not the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tvZodiac)).getText()
                    + (((ToggleButton) row.findViewById(R.id.tbZodiac)).isChecked() ? "  [checked]" : ""));
        }
        View banner = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        // Gravity.BOTTOM is 80 and CENTER_HORIZONTAL is 1, so a banner at the bottom centre prints
        // 81.
        System.out.println("banner: " + banner.getClass().getSimpleName() + ", gravity "
                + ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity + " (bottom|center_horizontal = 81)");
        System.out.println("ad server saw: " + server.adRequests().size() + " ad request(s), tracking " + server.tracked());
        server.stop();
    }
}

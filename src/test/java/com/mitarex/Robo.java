package com.mitarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.braleno.sdk.AMBanner;
import com.braleno.sdk.AMInterstitial;
import com.braleno.sdk.AMRewardedVideo;
import com.braleno.sdk.AMSDK;
import com.braleno.sdk.models.UserInfo;
import com.braleno.sdk.net.RequestBuilder;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import adserver.AdServerStandIn;

/**
 * Host side of the tests: installs the app, runs the ad server stand-in, and moves the paused
 * main looper's clock along with real time while background work (AsyncTasks, the server) runs.
 */
public final class Robo {
    public static final String APP_KEY = "mitarex-zodiac";
    private static AdServerStandIn server;

    /**
     * Grants the manifest's normal permissions, as installing the app does on a device.
     */
    public static void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * The one ad server stand-in of this test run, answering from the default panel.
     */
    public static synchronized AdServerStandIn server() throws IOException {
        // One server serves the whole JVM, and braleno.server is set only when it starts. Later
        // callers get it back with the default panel reloaded, so a panel changed by one test does
        // not reach the next.
        if (server == null) server = AdServerStandIn.start();
        else server.usePanel(new java.io.File(AdServerStandIn.DEFAULT_PANEL));
        return server;
    }

    /**
     * Forgets what an earlier test left in the SDK's static state, as a new process would.
     */
    public static void resetSdk() throws Exception {
        set(AMSDK.class, "appContext", null);
        set(AMSDK.class, "core", null);
        set(AMSDK.class, "userInfo", new UserInfo());
        set(AMSDK.class, "autoLoad", true);
        set(AMSDK.class, "testMode", false);
        set(RequestBuilder.class, "appId", null);
        set(AMInterstitial.class, "adManager", null);
        set(AMInterstitial.class, "listener", null);
        set(AMRewardedVideo.class, "adManager", null);
        set(AMRewardedVideo.class, "listener", null);
        set(AMBanner.class, "listener", null);
        set(AMBanner.class, "bannersByActivity", new WeakHashMap<>());
    }

    /**
     * Installs the app, resets the SDK and starts it from the activity against the stand-in.
     */
    public static AdServerStandIn startSdk(Activity activity, boolean autoLoad) throws Exception {
        // Permissions and the server's address must both be in place before init runs.
        install();
        AdServerStandIn adServer = server();
        resetSdk();
        AMSDK.setAutoLoad(autoLoad);
        AMSDK.init(activity, APP_KEY);
        waitUntil("the SDK to start", AMSDK::isInitSuccess);
        return adServer;
    }

    /**
     * The ad requests of one ad type ("at") that the server has received so far.
     */
    public static List<JSONObject> adRequests(AdServerStandIn server, String adType) {
        return server.adRequests().stream().filter(r -> adType.equals(r.optString("at"))).collect(Collectors.toList());
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        // The default wait is 10 s of real time.
        waitUntil(what, 10000, condition);
    }

    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        // The deadline is wall-clock time, because the paused looper's clock moves only when idled
        // here, while background work runs in real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper 10 ms to deliver results posted from other threads,
            // then sleeps 10 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver works only because every field set here is static.
        field.set(null, value);
    }
}

/*
 * Checks the SDK's public entry points. It covers start-up from the sample app and refusal of bad
 * init calls. It also covers the targeting fields sent in ad requests and their validation, the
 * one-time app id in RequestBuilder, and network lookup after init. Last, it checks which fix
 * LocationHelper keeps when GPS and network fixes arrive. setUp makes three calls, Robo.install,
 * Robo.server and Robo.resetSdk, before every test, and tests that need a running SDK call
 * Robo.startSdk themselves.
 */
package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.braleno.sdk.models.AdNetworkName;
import com.braleno.sdk.models.Gender;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.net.RequestBuilder;
import com.braleno.sdk.util.LocationHelper;
import com.mitarex.MainActivity;
import com.mitarex.Robo;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Before
    public void setUp() throws Exception {
        Robo.install();
        Robo.server();
        Robo.resetSdk();
    }

    @Test
    public void theAppStartsTheSdkWhichStartsEachNetworkAndPreloads() {
        // Building MainActivity through setup runs its lifecycle, and the SDK is started by the
        // app's own code, not by the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Robo.waitUntil("the SDK to start", AMSDK::isInitSuccess);

        assertEquals(Robo.APP_KEY, AMSDK.getAppKey());
        for (AdNetworkName network : AdNetworkName.values()) {
            // Every AdNetworkName except UNKNOWN must be known after init, and UNKNOWN must not
            // be; the network's key doubles as the failure message.
            assertEquals(network.key, network != AdNetworkName.UNKNOWN, AMSDK.hasNetworkName(network.key));
        }
        // Each partner SDK must report itself started, not merely listed by AMSDK.
        assertTrue(Tapjoy.isConnected());
        assertTrue(UnityAds.isInitialized());
        assertTrue(VunglePub.getInstance().isInitialized());
        // Init also preloads both full-screen formats, without any load call from the test.
        Robo.waitUntil("the preloaded ads", () -> AMInterstitial.isReady() && AMRewardedVideo.isReady());
        // The activity is paused, stopped and destroyed so its lifecycle ends before the next
        // test.
        main.pause().stop().destroy();
    }

    @Test
    public void initRefusesAMissingKeyOrPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null key and an empty key are both rejected before the SDK keeps a context.
        AMSDK.init(activity, null);
        AMSDK.init(activity, "");
        assertNull(AMSDK.getContext());

        // Even with a valid key, a missing network-state permission must stop init and leave no
        // key, no context and no success flag set.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AMSDK.init(activity, Robo.APP_KEY);
        assertNull(AMSDK.getAppKey());
        assertNull(AMSDK.getContext());
        assertFalse(AMSDK.isInitSuccess());
    }

    @Test
    public void targetingTravelsInEveryAdRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServerStandIn server = Robo.startSdk(activity, false);
        AMSDK.setUserAge(30);
        AMSDK.setGender(Gender.FEMALE);
        // Both values pass the rules checked in the next test: a comma list with no spaces, and a
        // bare two-letter language code.
        AMSDK.setKeyWord("zodiac,Stars");
        AMSDK.setLanguage("en");
        AMSDK.setTestMode(true);
        // Start-up preloading sends interstitial requests of its own, so the count is taken first
        // and the wait below looks for a request beyond it.
        int before = Robo.adRequests(server, "interstitial").size();

        AMInterstitial.load(activity);
        Robo.waitUntil("the ad request", () -> Robo.adRequests(server, "interstitial").size() > before);

        List<JSONObject> requests = Robo.adRequests(server, "interstitial");
        // The newest request is the one caused by the load above.
        JSONObject request = requests.get(requests.size() - 1);
        assertEquals("interstitial", request.getString("at"));
        assertEquals(Robo.APP_KEY, request.getString("app_key"));
        assertTrue(request.getBoolean("t_mode"));
        JSONObject user = request.getJSONObject("user");
        // Age travels as a string, and gender as the lower-case word female.
        assertEquals("30", user.getString("ua"));
        assertEquals("female", user.getString("ge"));
        assertEquals("zodiac,Stars", user.getString("ky"));
        assertEquals("en", user.getString("ln"));
        assertEquals("com.mitarex", request.getJSONObject("app").getString("appn"));
        assertEquals("HEX", request.getJSONObject("device").getString("id_type"));
        assertTrue(request.getString("nsl").contains("vungle"));
    }

    @Test
    public void targetingValuesAreValidatedAsWritten() {
        // 150 is kept, while 151 and 0 clear the stored age to null; -1 is kept as written.
        AMSDK.setUserAge(150);
        assertEquals("150", AMSDK.getUserAge());
        AMSDK.setUserAge(151);
        assertNull(AMSDK.getUserAge());
        AMSDK.setUserAge(0);
        assertNull(AMSDK.getUserAge());
        AMSDK.setUserAge(-1);
        assertEquals("-1", AMSDK.getUserAge());

        // A space makes the keyword list invalid and clears it; commas alone are accepted.
        AMSDK.setKeyWord("sports cars");
        assertNull(AMSDK.getKeyWord());
        AMSDK.setKeyWord("sports,cars");
        assertEquals("sports,cars", AMSDK.getKeyWord());

        // A regional form such as en-US clears the language; a bare code such as fr is kept.
        AMSDK.setLanguage("en-US");
        assertNull(AMSDK.getLanguage());
        AMSDK.setLanguage("fr");
        assertEquals("fr", AMSDK.getLanguage());
    }

    @Test
    public void theAppIdIsSetOnceAndNeededForEveryRequest() {
        // Before any app id is set, the key JSON is null and building an ad request throws
        // IllegalStateException.
        assertNull(RequestBuilder.buildAppKeyJson());
        try {
            RequestBuilder.buildAdRequestJson(com.braleno.sdk.models.AdType.BANNER);
            throw new AssertionError("an ad request without an app id must throw");
        } catch (IllegalStateException expected) {
        }
        // An empty id is ignored, and once a real id is set a later call does not replace it, so
        // first stays.
        RequestBuilder.setAppId("");
        assertNull(RequestBuilder.buildAppKeyJson());
        RequestBuilder.setAppId("first");
        RequestBuilder.setAppId("second");
        assertEquals("{\"app_key\":\"first\"}", RequestBuilder.buildAppKeyJson());
    }

    @Test
    public void aNetworkEntryWithoutANameIsNotTheNetworkAsked() throws Exception {
        InitResponse settings = new InitResponse("{\"app_key\":\"k\",\"network\":[{\"n_name\":\"vungle\","
                + "\"e_app_id\":\"a\",\"key\":\"k\",\"int_type\":\"api\",\"format\":[]}]}");
        // Nulling the parsed entry leaves a null slot in the network array, which hasNetwork must
        // pass over without matching.
        settings.networks[0] = null;
        // SdkInitializer is built with a null argument and given the settings straight through
        // onSuccess, with no request made.
        SdkInitializer core = new SdkInitializer(null);
        core.onSuccess(settings);
        assertFalse(core.hasNetwork("vungle"));
    }

    /**
     * A fix from the given provider with that accuracy in metres, stamped with the current time so
     * it is fresh.
     */
    private static Location fix(String provider, float accuracy) {
        Location location = new Location(provider);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aCoarserFixDoesNotReplaceAFreshPreciseOne() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // This first call comes before any fix exists; idling the main looper then runs whatever
        // it posted before the fixes are simulated.
        LocationHelper.getLocation(context);
        shadowOf(Looper.getMainLooper()).idle();

        // A 5 m GPS fix followed by a 500 m network fix, both current; the later but coarser one
        // must not replace the first.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 5));
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 500));
        shadowOf(Looper.getMainLooper()).idle();
        // Accuracy 5 shows the GPS fix was kept; the delta of 0 demands an exact match.
        assertEquals(5, LocationHelper.getLocation(context).getAccuracy(), 0);
    }
}

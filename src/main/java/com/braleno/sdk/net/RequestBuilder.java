/*
 * Builds the JSON bodies for the init and ad requests from a process-wide app ID plus device, app,
 * SDK and user data. setAppId must be called first: buildAppKeyJson returns null without it, and
 * buildAdRequestJson throws. The ad request gathers package, screen, network, telephony, location
 * and advertising ID data at call time, which happens inside the request task's background work
 * when AdRequestTask.getBody runs.
 */
package com.braleno.sdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.DeviceInfo;
import com.braleno.sdk.util.LocationHelper;
import com.braleno.sdk.util.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    private static final String TAG = "f";
    /**
     * Static, so every request task in the process shares this one value.
     */
    private static String appId;

    /**
     * Empty or null input is ignored with a warning. Once the ID is set, a different value is
     * refused and the same value is a no-op; for example, setAppId("a") then setAppId("b") keeps
     * "a".
     */
    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            Logger.warn("App ID can't be empty");
            return;
        }
        if (RequestBuilder.appId != null && !RequestBuilder.appId.equals(appId)) {
            Logger.warn("App ID can't be set up more then once");
            return;
        }
        RequestBuilder.appId = appId;
    }

    /**
     * Returns, for example, {"app_key":"abc"}. It returns null when the ID is unset or building
     * the JSON fails, so callers must accept a null body.
     */
    public static final String buildAppKeyJson() {
        if (appId == null) {
            Logger.warn("App ID hasn't been setup yet");
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject().put("app_key", appId);
            return json.toString();
        } catch (final JSONException e) {
            Logger.error(TAG, "Error creating init request JSON message", e);
            return null;
        }
    }

    public static String buildAdRequestJson(final AdType adType) {
        // Unlike buildAppKeyJson, this throws. Inside HttpRequestTask.executeRequest the exception
        // is caught by the generic handler and reported as a failure without a retry.
        if (appId == null) throw new IllegalStateException("App ID hasn't been setup yet");
        JSONObject json;
        try {
            final Context context = AMSDK.getContext();

            final PackageInfo packageInfo = DeviceInfo.getPackageInfo(context);
            final Point size = DeviceInfo.getScreenSize(context);
            final NetworkInfo netinfo = DeviceInfo.getNetworkInfo(context);
            final TelephonyManager telephonyManager = DeviceInfo.getTelephonyManager(context);
            // size and telephonyManager are dereferenced below without null checks, so DeviceInfo
            // must return non-null for both. packageInfo, netinfo and loc may be null.
            final Location loc = LocationHelper.getLocation(context);

            AdvertisingIdClient.Info idInfo;
            String gpid = "";
            // This call blocks, so it belongs on a background thread, where AdRequestTask builds
            // its body. id_type records where the ID came from.
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                gpid = "GPID";
            } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException ex) {
                // The fallback wraps the Android ID in an Info with limit-ad-tracking false and
                // sets id_type to "HEX". If even that throws, idInfo is null, id_type keeps its
                // initial value, and device_id and lat are left out.
                try {
                    Logger.error(TAG, "Error retrieving Google Play Services user ID", ex);
                    idInfo = new AdvertisingIdClient.Info(DeviceInfo.getAndroidId(context), false);
                    gpid = "HEX";
                } catch (Throwable err) {
                    // for unknown exceptions
                    idInfo = null;
                }
            }

            // Keys whose value is null are omitted, because org.json's put with a null value
            // removes the key instead of storing JSON null. So a missing package, network,
            // advertising ID or location drops those fields, and the ternaries box primitives so
            // null can be passed. The data is grouped into the nested objects app, device, sdk and
            // user, and the user fields come straight from AMSDK getters.
            json = new JSONObject().put("app_key", appId)
                    .put("at", adType.value)
                    .put("t_mode", AMSDK.isTestMode())
                    .put("ast", "-1")
                    .put("nsl", DeviceInfo.getAvailableNetworksJson())

                    .put("app", new JSONObject()
                            .put("appn", (packageInfo == null) ? null : packageInfo.packageName)       // app bundle id/package name
                            .put("appvc", (packageInfo == null) ? null : packageInfo.versionCode)      // app version code
                            .put("appvn", (packageInfo == null) ? null : packageInfo.versionName))     // app version name

                    .put("device", new JSONObject()
                                    .put("id_type", gpid)                                                       // "GPID"/"HEX"
                                    .put("device_id", (idInfo == null) ? null : idInfo.getId())                 // Advertising ID
                                    .put("lat", (idInfo == null) ? null : idInfo.isLimitAdTrackingEnabled())    // Advertiser's Opt-Out mode
                                    .put("os_version", Build.VERSION.RELEASE)                                   // android release version
                                    .put("sw", size.x)                                                          // screen width
                                    .put("sh", size.y)                                                          // screen height
                                    .put("sd", DeviceInfo.getDensity(context))                                  // screen density
                                    .put("nt", (netinfo == null) ? null : netinfo.getTypeName())          // connection type
                                    .put("nst", (netinfo == null) ? null : netinfo.getSubtypeName())      // connection subtype
                                    .put("no", telephonyManager.getNetworkOperator())                           // mcc/mnc
                                    .put("non", telephonyManager.getNetworkOperatorName())                      // network name
                                    .put("sc", telephonyManager.getSimCountryIso())                             // SIM ISO
                                    .put("ll", Locale.getDefault().toString())                                  // device locale
                                    .put("ma", Build.MANUFACTURER)                                              // device manufacturer
                                    .put("mo", Build.MODEL)                                                     // device model name
                                    .put("p", Build.PRODUCT)                                                    // device product name
                                    .put("ot", DeviceInfo.getOrientationCode(context))                          // device orientation
                                    .put("dt", DeviceInfo.getDeviceType(context))                               // device type
                                    .put("lt", (loc == null) ? null : loc.getLatitude())                  // latitude
                                    .put("lo", (loc == null) ? null : loc.getLongitude()))                 // longitude

                    .put("sdk", new JSONObject()
                            .put("v", "1.5.0")                                                              // SDK version number
                            .put("t", "sdk"))                                                               // SDK type

                    .put("user", new JSONObject()
                            .put("ua", AMSDK.getUserAge())
                            .put("ge", AMSDK.getGender())
                            .put("ky", AMSDK.getKeyWord())
                            .put("ln", AMSDK.getLanguage()));

            return json.toString();
        } catch (final JSONException e) {
            // put throws JSONException for non-finite numbers such as a NaN coordinate; the whole
            // body then becomes null.
            Logger.error(TAG, "Error creating init request JSON message", e);
            return null;
        }
    }

}

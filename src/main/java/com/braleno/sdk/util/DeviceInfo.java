/*
 * Static helpers that read device, display, network and permission state from an Android Context,
 * plus a probe that detects which third-party ad SDKs are linked into the app. Most methods are
 * thin wrappers over system services and resources. getAvailableNetworks checks each ad SDK by
 * touching one of its classes, and getAvailableNetworksJson renders that list as a bracketed,
 * comma-separated string. Nothing is cached, so each call queries the system again.
 */
package com.braleno.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.applovin.sdk.AppLovinSdk;
import com.braleno.sdk.R;
import com.braleno.sdk.models.AdNetworkName;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;
import com.mobvista.msdk.MobVistaSDK;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import io.presage.Presage;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private static final String TAG = "g";

    /**
     * Looks up the app's own package with no extra flags; on NameNotFoundException it logs and
     * returns null, so callers must handle null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.error(TAG, "Error retrieving package name", exception);
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the default display's size in pixels, using Display.getSize from API 13
     * (HONEYCOMB_MR2) onward and the deprecated getWidth/getHeight before that.
     */
    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            //noinspection deprecation,deprecation
            size.x = display.getWidth();
            //noinspection deprecation
            size.y = display.getHeight();
        }

        return size;
    }

    public static float getDensity(Context applicationContext) {
        return applicationContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the active network, or null when the device has no active connection.
     */
    public static NetworkInfo getNetworkInfo(Context applicationContext) {
        ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static TelephonyManager getTelephonyManager(Context applicationContext) {
        return (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceType(Context context) {
        // Reads a boolean resource, so the answer follows whatever resource qualifiers select
        // isTablet for the current configuration.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        return isTablet ? "tablet" : "smartphone";
    }

    /**
     * Uses checkCallingOrSelfPermission, which reports granted if either the current IPC caller or
     * this app holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String getOrientationCode(Context context) {
        // Anything other than portrait or landscape is reported as "u".
        switch (getOrientation(context)) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "p";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "l";
            default:
                return "u";
        }
    }

    /**
     * Example: if only the APPLOVIN and ADMOB probes succeed, the result is "[" + APPLOVIN.key +
     * "," + ADMOB.key + "]". Each key is appended as is, with no quoting or escaping, and an empty
     * list gives "[]".
     */
    public static String getAvailableNetworksJson() {
        List<AdNetworkName> networks = getAvailableNetworks();
        if (networks == null) {
            return "[]";
        }

        StringBuilder networksStr = new StringBuilder();
        for (AdNetworkName key : networks) {
            if (networksStr.length() > 0)
                networksStr.append(",");
            networksStr.append(key.key);
        }
        networksStr.insert(0, "[");
        networksStr.append("]");

        return networksStr.toString();
    }

    /**
     * Probes in a fixed order, so the list order is APPLOVIN, INMOBI, MOBVISTA, STARTAPP, TAPJOY,
     * UNITY_ADS, CHARTBOOST, VUNGLE, ADMOB, OGURY, with absent ones skipped. The initial capacity
     * of 6 is only a hint, and the list grows past it.
     */
    public static List<AdNetworkName> getAvailableNetworks() {
        List<AdNetworkName> availableNetworks = new ArrayList<AdNetworkName>(6);
        try {
            // Referencing the class literal makes the runtime resolve the class; when that SDK is
            // not on the classpath this throws NoClassDefFoundError, which is caught so the
            // network is simply left out.
            AppLovinSdk.class.getName();
            availableNetworks.add(AdNetworkName.APPLOVIN);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            InMobiSdk.class.getName();
            availableNetworks.add(AdNetworkName.INMOBI);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            MobVistaSDK.class.getName();
            availableNetworks.add(AdNetworkName.MOBVISTA);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            StartAppSDK.class.getName();
            availableNetworks.add(AdNetworkName.STARTAPP);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            Tapjoy.class.getName();
            availableNetworks.add(AdNetworkName.TAPJOY);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            UnityAds.class.getName();
            availableNetworks.add(AdNetworkName.UNITY_ADS);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            Chartboost.class.getName();
            availableNetworks.add(AdNetworkName.CHARTBOOST);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            VunglePub.class.getName();
            availableNetworks.add(AdNetworkName.VUNGLE);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            MobileAds.class.getName();
            availableNetworks.add(AdNetworkName.ADMOB);
        } catch (NoClassDefFoundError err) {/* do nothing */}
        try {
            Presage.class.getName();
            availableNetworks.add(AdNetworkName.OGURY);
        } catch (NoClassDefFoundError err) {/* do nothing */}

        return availableNetworks;
    }
}

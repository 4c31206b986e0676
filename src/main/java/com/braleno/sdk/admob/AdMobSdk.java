/*
 * Thin wrapper over the Google Mobile Ads library: one call starts the library with the app id,
 * and the other turns a numeric AdRequest load error into short readable text.
 */
package com.braleno.sdk.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdMobSdk {

    public static void initialize(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    /**
     * Text for an AdMob load error code.
     */
    public static String describeError(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                // Unknown codes keep their number, so 7 gives "Error code 7".
                return "Error code " + errorCode;
        }
    }
}

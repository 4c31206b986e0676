/* Stand-in for the StartApp SDK (not the real library): initialising records the app id. */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public final class StartAppSDK {
    private static String appId;

    public static void init(Activity activity, String id, boolean returnAds) {
        appId = id;
    }
}

/* Stand-in for the Tapjoy SDK (not the real library): connecting records the key and counts as
 * connected at once. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
    private static String sdkKey;

    public static void connect(Context context, String key, Hashtable<String, Object> flags, Object connectListener) {
        sdkKey = key;
    }

    /**
     * Real Tapjoy connects asynchronously, not at once.
     */
    public static boolean isConnected() {
        return sdkKey != null;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}

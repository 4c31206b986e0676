/*
 * Maps each ad network constant to its lowercase string key; fromKey resolves a key back to its
 * constant and falls back to UNKNOWN when no key matches.
 */
package com.braleno.sdk.models;

public enum AdNetworkName {
    UNKNOWN("unknown"),
    INMOBI("inmobi"),
    MOBVISTA("mobvista"),
    STARTAPP("startapp"),
    UNITY_ADS("unityads"),
    TAPJOY("tapjoy"),
    APPLOVIN("applovin"),
    CHARTBOOST("chartboost"),
    ADMOB("admob"),
    OGURY("ogury"),
    VUNGLE("vungle");

    public final String key;

    AdNetworkName(String code) {
        key = code;
    }

    public static AdNetworkName fromKey(String key) {
        for (AdNetworkName v : values()) {
            // A null key matches nothing because String.equals(null) is false, so fromKey(null)
            // returns UNKNOWN.
            if (v.key.equals(key)) {
                return v;
            }
        }
        return UNKNOWN;
    }
}

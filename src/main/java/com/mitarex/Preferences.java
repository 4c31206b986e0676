/*
 * Reads and writes a few values in the app's default SharedPreferences, getting the preferences
 * from the given Context on every call. The setters use apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.mitarex;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {

    public static String KEY_FIRST_TIME = "firstTime", KEY_DURATION = "duration_key", KEY_SIGN = "sign_key";

    public static void setFirstTime(Context context, boolean isFirst) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Preferences.KEY_FIRST_TIME, isFirst).apply();
    }

    /**
     * Returns true until setFirstTime stores a value.
     */
    public static boolean isFirstTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Preferences.KEY_FIRST_TIME, true);
    }

    public static void setDuration(Context context, String duration) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Preferences.KEY_DURATION, duration).apply();
    }

    /**
     * Returns null when no duration has been stored; getSign does the same for the sign.
     */
    public static String getDuration(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Preferences.KEY_DURATION, null);
    }

    public static void setSign(Context context, String sign) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Preferences.KEY_SIGN, sign).apply();
    }

    public static String getSign(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Preferences.KEY_SIGN, null);
    }

    /**
     * Stores under any key, including the KEY_ constants, so it can overwrite the same entries the
     * typed setters use.
     */
    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}

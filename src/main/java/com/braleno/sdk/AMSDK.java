package com.braleno.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.Gender;
import com.braleno.sdk.models.UserInfo;
import com.braleno.sdk.net.RequestBuilder;
import com.braleno.sdk.util.LocationHelper;
import com.braleno.sdk.util.Logger;

import java.util.regex.Pattern;

/**
 * BraleNo SDK initialization and setup class
 *
 */
@SuppressWarnings("WeakerAccess")
public final class AMSDK {
    private static Context appContext;
    private static UserInfo userInfo = new UserInfo();
    private static volatile boolean autoLoad = true;
    private static volatile boolean testMode = false;
    private static SdkInitializer core;

    /**
     * Initialize the SDK. Should be called before any other SDK methods.
     *
     * @param activity Activity context to initialize on
     * @param appKey Application key
     */
    public static synchronized void init(final Activity activity, String appKey) {
        // Null or empty keys are rejected before any state changes.
        if (!isValidAppKey(appKey)) {
            Logger.warn("Invalid app key.");
            return;
        }

        // The app key can be set only once: a repeated init returns early and warns only when the
        // key differs.
        if (core != null && core.appKey != null) {
            if (!appKey.equals(core.appKey)) {
                Logger.warn("BraleNo SDK app key can be setup only once");
            }

            return;
        }

        try {
            // If requirements fail, the warning is logged and init returns without storing state,
            // so a later call can try again.
            SdkInitializer.checkRequirements(activity.getApplicationContext());
        } catch (AdException e) {
            if (TextUtils.isEmpty(e.getMessage())) {
                Logger.warn("Unknown error. SDK not init.\n" + Logger.stackTrace(e));
            } else {
                Logger.warn(e.getMessage());
            }
            return;
        }

        // The app id is set before initialisation so requests made during initialisation carry it.
        RequestBuilder.setAppId(appKey);

        LocationHelper.startLocationUpdates(activity.getApplicationContext());
        // Only the application context is kept, which outlives the passed activity.
        appContext = activity.getApplicationContext();
        core = SdkInitializer.initialize(activity);
    }

    /**
     * Base URL of the ad server; the braleno.server system property points it elsewhere.
     */
    static String serverUrl() {
        return System.getProperty("braleno.server", "https://exchange.adserver.example");
    }

    private static synchronized boolean isValidAppKey(String appKey) {
        return !(appKey == null || appKey.length() <= 0);
    }

    /**
     * Enable or disable test mode
     *
     * @param enable true to enable or false to disable
     */
    public static synchronized void setTestMode(boolean enable) {
        testMode = enable;
    }

    /**
     * SDK is working in test mode?
     *
     * @return True for test mode
     */
    public static synchronized boolean isTestMode() {
        return testMode;
    }

    /**
     * Get application context to access anywhere
     *
     * @return Context of user's application
     */
    public static synchronized Context getContext() {
        return appContext;
    }

    /**
     * Get application key under which SDK was initialized
     *
     * @return Application key assigned earlier
     */
    public synchronized static String getAppKey() {
        if (core == null)
            return null;

        return core.appKey;
    }

    /**
     * Check that SDK initialization has finished
     *
     * @return Result of work
     */
    public static synchronized boolean isInitFinished() {
        // Also true when init was never called, since then there is no initialisation to wait for.
        return core == null || core.isSettingsTaskFinished();
    }

    /**
     * Check that SDK initialization has completed successfully
     *
     * @return Result of initialization
     */
    public static synchronized boolean isInitSuccess() {
        // Success requires a stored context and a core that reports itself initialised.
        return appContext != null && core != null && core.isInitialized();
    }

    /**
     * Get listener provided for the specified ad format.
     *
     * @param format Ad format to get corresponding listener for.
     * @return Listener provided or NULL
     */
    public synchronized static AdListener getListener(AdType format) {
        // VIDEO shares the interstitial listener.
        switch (format) {
            case BANNER:
                return AMBanner.getListener();
            case INTERSTITIAL:
            case VIDEO:
                return AMInterstitial.getListener();
            case REWARDED_VIDEO:
                return AMRewardedVideo.getListener();
            default:
                return null;
        }
    }

    /**
     * Get user's age
     *
     * @return User's age as string or NULL
     */
    public synchronized static String getUserAge() {
        // Age is stored as a decimal string.
        return userInfo.age;
    }

    /**
     * Set user's age
     *
     * @param userAge int numeric value b/w 1-150
     */
    public static synchronized void setUserAge(int userAge) {
        // -1 is accepted alongside 1–150 and is stored as "-1"; any other value is logged and
        // clears the stored age.
        if (userAge == -1 || (userAge >= 1 && userAge <= 150)) {
            userInfo.age = String.valueOf(userAge);
        } else {
            Logger.warn("Invalid user age, should be numeric value b/w 1-150");
            userInfo.age = null;
        }
    }

    /**
     * Get user gender
     *
     * @return gender or null
     */
    public static synchronized String getGender() {
        return userInfo.gender;
    }

    /**
     * Set user gender
     *
     * @param gender Target user's gender
     */
    public static synchronized void setGender(Gender gender) {
        // Throws if gender is null.
        userInfo.gender = gender.code;
    }

    /**
     * Get user keywords
     *
     * @return keywords string or null
     */
    public static synchronized String getKeyWord() {
        return userInfo.keyWords;
    }

    /**
     * Set keywords, associated with target user
     *
     * @param keyWords Keywords separated with commas, only letters and commas are allowed
     */
    public synchronized static void setKeyWord(String keyWords) {
        // The character class allows only ASCII letters and commas; an empty string matches, and
        // null clears the keywords. Example: "sports,cars" is accepted and "sports cars" is
        // rejected.
        if (keyWords == null || Pattern.compile("^[[A-Z][a-z],]*$").matcher(keyWords).matches()) {
            userInfo.keyWords = keyWords;
        } else {
            Logger.warn("Invalid key words string, only letters and commas are allowed");
            userInfo.keyWords = null;
        }
    }

    /**
     * Get user language code
     *
     * @return User language or null
     */
    public static synchronized String getLanguage() {
        return userInfo.language;
    }

    /**
     * Set user language code
     *
     * @param language Language code for user, only letters are allowed
     */
    public static synchronized void setLanguage(String language) {
        // Only ASCII letters are allowed; an empty string is accepted, and null clears the value.
        if (language == null || Pattern.compile("^[[A-Z][a-z]]*$").matcher(language).matches()) {
            userInfo.language = language;
        } else {
            Logger.warn("Invalid language string, only letters are allowed");
            userInfo.language = null;
        }
    }

    /**
     * Get SDK version thread-safely
     *
     * @return String representation of current SDK version
     */
    public static synchronized String getVersion() {
        return "1.5.0";
    }

    /**
     * Check whether ads are loaded automatically
     *
     * @return Result of operation
     */
    public static synchronized boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Enable or disable automatic loading of ads
     *
     * @param preLoad Automatic caching value
     */
    public static synchronized void setAutoLoad(boolean preLoad) {
        autoLoad = preLoad;
    }

    /**
     * Check if the initialized SDK has the specified network
     *
     * @param networkName Name of ad network to observe
     * @return Value of test
     */
    public static synchronized boolean hasNetworkName(String networkName) {
        // Reports false until initialisation has completed.
        if (core == null)
            return false;
        else if (!core.isInitialized())
            return false;
        return core.hasNetwork(networkName);
    }
}

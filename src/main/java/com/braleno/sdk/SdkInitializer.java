/*
 * Fetches publisher settings from the server's /init endpoint. On success it initializes each
 * partner SDK listed there and, if autoload is on, preloads interstitial and rewarded ads.
 * initialize() builds the instance and starts the InitRequestTask, which later calls onSuccess,
 * onFailure or onOffline; each of these paths drops the held Activity. isInitialized(),
 * isSettingsTaskFinished() and hasNetwork() read the stored outcome afterwards.
 * checkRequirements() is a separate static check of the manifest and class path that throws
 * AdException for the first missing hard requirement.
 */
package com.braleno.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.exceptions.CommunicationException;
import com.braleno.sdk.adapter.AdapterFactory;
import com.braleno.sdk.models.AdNetworkName;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.models.Integration;
import com.braleno.sdk.net.InitRequestTask;
import com.braleno.sdk.net.ResponseCallback;
import com.braleno.sdk.util.ActivityUtils;
import com.braleno.sdk.util.DeviceInfo;
import com.braleno.sdk.util.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep the initialization logic
 */
public class SdkInitializer implements ResponseCallback<InitResponse> {

    private static final String TAG = "";
    private InitRequestTask settingsTask;
    private InitResponse settings;
    private Throwable settingsError;
    /**
     * Held only until the settings callback arrives, then set to null on every callback path.
     */
    private Activity activity;
    /**
     * Copied from the settings on success, before the network list is checked; stays null after a
     * failure.
     */
    public String appKey;

    public static SdkInitializer initialize(Activity activity) {
        Logger.info(String.format("Initializing braleno SDK [v%s]", AMSDK.getVersion()));
        Logger.debug(TAG, String.format("Publisher package name '%s'", DeviceInfo.getPackageInfo(activity).packageName));
        SdkInitializer initializer = new SdkInitializer(activity);
        initializer.fetchSettings();
        return initializer;
    }


    public SdkInitializer(Activity activity) {
        this.activity = activity;
    }

    private void fetchSettings() {
        // Cancels any earlier task before it is replaced by the new one.
        if (settingsTask != null) {
            settingsTask.cancel(true);
        }
        settingsTask = new InitRequestTask();
        settingsTask.setCallback(this);
        settingsTask.execute(new String[]{AMSDK.serverUrl() + "/init"});
    }

    @Override
    public void onSuccess(InitResponse response) {
        // Settings are stored before the empty-network check, so isInitialized() is true even when
        // the server lists no networks.
        settings = response;
        appKey = settings.appKey;
        try {
            if (response.networks == null || response.networks.length < 1) {
                Logger.error("No ad network received from server. Please check your ad networks settings");
                return;
            }
            // processed records networks already initialized, so a network listed twice is set up
            // only once. adTypes collects each distinct ad format across all networks.
            List<AdNetworkName> processed = new ArrayList<>();
            List<AdType> adTypes = new ArrayList<>();
            for (InitResponse.NetworkConfig adNetwork : response.networks) {
                // Malformed entries are logged and skipped instead of aborting the loop.
                if (adNetwork == null || adNetwork.name == null) {
                    Logger.warn(TAG, adNetwork == null ? "NULL" : adNetwork.describe());
                    continue;
                }
                // A network that was already initialized is skipped entirely, including its
                // formats.
                if (processed.contains(AdNetworkName.fromKey(adNetwork.name))) continue;

                // initialize
                if (adNetwork.integrationType == Integration.IntegrationType.SDK) {
                    Logger.debug(TAG, "Initializing " + adNetwork.name);
                    // Catching Throwable keeps one partner's crash or missing class from stopping
                    // the rest. The network is still marked processed afterwards, so it is not
                    // retried.
                    try {
                        boolean initialized = AdapterFactory.initNetwork(activity, adNetwork);
                        if (!initialized) {
                            Logger.warn(TAG, "No initialization logic found for network - " + adNetwork.name);
                        }
                    } catch (Throwable e) {
                        Logger.error("Error initializing partner SDK (" + adNetwork.name + ")\n" + Logger.stackTrace(e));
                    }
                    processed.add(AdNetworkName.fromKey(adNetwork.name));
                }

                // build formats list
                for (InitResponse.AdFormat format : adNetwork.formats) {
                    if (format == null || format.adType == null) {
                        Logger.warn(TAG, adNetwork.name + " has no ad format or unknown format name");
                        continue;
                    }
                    // Deduplicates formats: for example, two networks that both serve VIDEO add it
                    // once.
                    if (adTypes.contains(format.adType)) {
                        continue;
                    }
                    adTypes.add(format.adType);
                }

            }

            // preload ads if auto load is true
            if (AMSDK.isAutoLoad()) {
                // INTERSTITIAL and VIDEO both trigger AMInterstitial.load. The switch has no case
                // for other types such as BANNER, so they are not preloaded here.
                for (AdType adType : adTypes) {
                    switch (adType) {
                        case INTERSTITIAL:
                        case VIDEO:
                            AMInterstitial.load(activity);
                            break;
                        case REWARDED_VIDEO:
                            AMRewardedVideo.load(activity);
                            break;
                    }
                }
            }
        } finally {
            // Runs on the early return and on exceptions too, so the Activity is never kept past
            // this callback.
            activity = null;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Once set, isInitialized() reports false for this instance.
        settingsError = error;
        activity = null;
        Logger.error("Error loading settings: " + Logger.stackTrace(error));
    }

    @Override
    public void onOffline(boolean offline) {
        activity = null;
        // Both outcomes are routed through onFailure, so a cancelled download counts as a failed
        // init.
        if (offline) {
            onFailure(new CommunicationException("No internet connection"));
        } else {
            onFailure(new IllegalStateException("Publisher settings download canceled"));
        }
    }

    boolean isInitialized() {
        // Requires a received response and no recorded error.
        return settings != null && settingsError == null;
    }

    boolean isSettingsTaskFinished() {
        // Reports false before fetchSettings has created a task.
        return settingsTask != null && settingsTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    /**
     * Checks if all requirements are met and throws exception if not
     *
     * @param context App context
     * @throws AdException If one of dependencies is missing
     */
    public static void checkRequirements(Context context) throws AdException {
        // Checks run in a fixed order and the first unmet one throws, so only one problem is
        // reported per call.
        if (context == null) throw new AdException("Context can't be null");


        //basic activity must exist
        if (!ActivityUtils.isActivityDeclared(context, AMActivity.class)) {
            throw new AdException("The activity " + AMActivity.class.getName()
                    + " not present in AndroidManifest. SDK could not be initialized.");
        }

        // browser activity must exist
        if (!ActivityUtils.isActivityDeclared(context, AMBrowser.class)) {
            throw new AdException("The activity " + AMBrowser.class.getName()
                    + " not present in AndroidManifest. SDK could not be initialized.");
        }

        if (!DeviceInfo.hasPermission(context, Manifest.permission.INTERNET)) {
            throw new AdException("Manifest is missing INTERNET permissions. SDK could not be initialized.");
        }

        if (!DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new AdException("Manifest is missing ACCESS_NETWORK_STATE permissions. SDK could not be initialized.");
        }

        // Make sure the Play Services library is present
        try {
            //noinspection ConstantConditions
            AdvertisingIdClient.class.getName();
        } catch (NoClassDefFoundError e) {
            throw new AdException("Missing base Play Services dependency. SDK could not be initialized.");
        }

        // log every known network whose classes are missing
        List<AdNetworkName> networks = DeviceInfo.getAvailableNetworks();
        // Missing partner networks are only logged and never throw; UNKNOWN is skipped because it
        // names no real dependency.
        for (AdNetworkName network : AdNetworkName.values()) {
            if (network == AdNetworkName.UNKNOWN) continue;
            if (networks.contains(network)) continue;

            Logger.error("Missing " + network.key + " dependency");
        }
    }

    public boolean hasNetwork(String name) {
        if (name == null) return false;
        // Reports false before settings arrive and after a failed fetch.
        if (settings == null || settings.networks == null) return false;
        for (int i = 0; i < settings.networks.length; i++) {
            // return immediately if name found; entries without a name never match
            if (settings.networks[i] != null && name.equals(settings.networks[i].name)) return true;
        }
        // return false if not found
        return false;
    }
}

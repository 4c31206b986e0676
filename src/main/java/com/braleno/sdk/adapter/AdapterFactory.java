/*
 * Turns server-supplied network descriptions into concrete adapter objects and starts each
 * network's SDK. createFullscreenAdapter and createAdapter share one shape: a null network gives
 * null, an API integration gets the generic web-ad adapter before the name is looked at, and
 * otherwise the name key picks a network-specific class. initNetwork is a separate start-up path,
 * driven by a different config type, that reports through its boolean whether a listed network was
 * started. Every method is static and keeps no state.
 */
package com.braleno.sdk.adapter;

import android.app.Activity;

import com.braleno.sdk.admob.AdMobBannerAdapter;
import com.braleno.sdk.admob.AdMobInterstitialAdapter;
import com.braleno.sdk.admob.AdMobRewardedAdapter;
import com.braleno.sdk.admob.AdMobSdk;
import com.braleno.sdk.webad.ApiAdapter;
import com.braleno.sdk.webad.ApiFullscreenAdapter;
import com.braleno.sdk.applovin.AppLovinBannerAdapter;
import com.braleno.sdk.applovin.AppLovinInitializer;
import com.braleno.sdk.applovin.AppLovinInterstitialAdapter;
import com.braleno.sdk.applovin.AppLovinRewardedAdapter;
import com.braleno.sdk.chartboost.ChartboostAdapter;
import com.braleno.sdk.inmobi.InMobiAdapter;
import com.braleno.sdk.inmobi.InMobiFullscreenAdapter;
import com.braleno.sdk.inmobi.InMobiSdk;
import com.braleno.sdk.mobvista.MobVistaInterstitialAdapter;
import com.braleno.sdk.mobvista.MobVistaRewardedAdapter;
import com.braleno.sdk.mobvista.MobVistaSdk;
import com.braleno.sdk.models.AdNetworkName;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.models.Integration;
import com.braleno.sdk.presage.OguryAdsSdk;
import com.braleno.sdk.presage.OguryInterstitialAdapter;
import com.braleno.sdk.presage.OguryRewardedAdapter;
import com.braleno.sdk.startapp.StartAppAdapter;
import com.braleno.sdk.startapp.StartAppFullscreenAdapter;
import com.braleno.sdk.startapp.StartAppSdk;
import com.braleno.sdk.tapjoy.TapjoyFullscreenAdapter;
import com.braleno.sdk.tapjoy.TapjoySdk;
import com.braleno.sdk.unity.UnityAdapter;
import com.braleno.sdk.vungle.VungleAdapter;

public class AdapterFactory {

    /**
     * Returns null whenever no fullscreen adapter fits, so callers must check the result; for
     * example ADMOB with REWARDED_VIDEO gives AdMobRewardedAdapter, while ADMOB with any adType
     * other than INTERSTITIAL or REWARDED_VIDEO gives null.
     */
    public static FullscreenAdapter createFullscreenAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        if (network == null)
            return null;
        // The API check comes before the name check, so an API network with a null name still gets
        // an ApiFullscreenAdapter.
        if (network.integrationType == Integration.IntegrationType.API) {
            return new ApiFullscreenAdapter(listener, network);
        } else if (network.name == null) {
            return null;
        }
        // Names that map to none of the listed cases fall through to default and yield null.
        switch (AdNetworkName.fromKey(network.name)) {
            case ADMOB:
                if (network.adType == AdType.INTERSTITIAL)
                    return new AdMobInterstitialAdapter(listener, network);
                else if (network.adType == AdType.REWARDED_VIDEO)
                    return new AdMobRewardedAdapter(listener, network);
                return null;
            case APPLOVIN:
                if (network.adType == AdType.INTERSTITIAL)
                    return new AppLovinInterstitialAdapter(listener, network);
                else if (network.adType == AdType.REWARDED_VIDEO)
                    return new AppLovinRewardedAdapter(listener, network);
                return null;
            // Chartboost, InMobi, StartApp, Tapjoy, Unity Ads and Vungle each get one class
            // whatever the adType.
            case CHARTBOOST:
                return new ChartboostAdapter(listener, network);
            case INMOBI:
                return new InMobiFullscreenAdapter(listener, network);
            case OGURY:
                if (network.adType == AdType.INTERSTITIAL)
                    return new OguryInterstitialAdapter(listener, network);
                else if (network.adType == AdType.REWARDED_VIDEO)
                    return new OguryRewardedAdapter(listener, network);
                return null;
            case STARTAPP:
                return new StartAppFullscreenAdapter(listener, network);
            case TAPJOY:
                return new TapjoyFullscreenAdapter(listener, network);
            case MOBVISTA:
                if (network.adType == AdType.INTERSTITIAL)
                    return new MobVistaInterstitialAdapter(listener, network);
                else if (network.adType == AdType.REWARDED_VIDEO)
                    return new MobVistaRewardedAdapter(listener, network);
                return null;
            case UNITY_ADS:
                return new UnityAdapter(listener, network);
            case VUNGLE:
                return new VungleAdapter(listener, network);
            default:
                return null;
        }
    }

    /**
     * Only ADMOB, APPLOVIN, INMOBI and STARTAPP have a banner adapter here, so every other name
     * returns null even when createFullscreenAdapter would accept it.
     */
    public static MediationAdapter createAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        if (network == null)
            return null;
        // As in the fullscreen path, an API integration wins over the name and gets an ApiAdapter.
        if (network.integrationType == Integration.IntegrationType.API) {
            return new ApiAdapter(listener, network);
        } else if (network.name == null) {
            return null;
        }
        switch (AdNetworkName.fromKey(network.name)) {
            case ADMOB:
                return new AdMobBannerAdapter(listener, network);
            case APPLOVIN:
                return new AppLovinBannerAdapter(listener, network);
            case INMOBI:
                return new InMobiAdapter(listener, network);
            case STARTAPP:
                return new StartAppAdapter(listener, network);
            default:
                return null;
        }
    }

    /**
     * Returns true only when the name maps to a listed network; a null activity, config or name
     * returns false without touching any SDK. A network whose SDK classes are absent at runtime
     * fails with the declared NoClassDefFoundError only when its case runs.
     */
    public static boolean initNetwork(Activity activity, InitResponse.NetworkConfig network) throws NoClassDefFoundError {
        if (activity == null || network == null || network.name == null)
            return false;
        // Networks take different credentials: Chartboost and MobVista need both appId and key,
        // with MobVista taking key first, AppLovin and Tapjoy only key, and the others only appId.
        switch (AdNetworkName.fromKey(network.name)) {
            case ADMOB:
                AdMobSdk.initialize(activity, network.appId);
                return true;
            case APPLOVIN:
                AppLovinInitializer.initialize(activity, network.key);
                return true;
            case CHARTBOOST:
                ChartboostAdapter.startSdk(activity, network.appId, network.key);
                return true;
            case INMOBI:
                InMobiSdk.init(activity, network.appId);
                return true;
            case OGURY:
                OguryAdsSdk.start(activity, network.appId);
                return true;
            case STARTAPP:
                StartAppSdk.init(activity, network.appId);
                return true;
            case TAPJOY:
                TapjoySdk.init(activity, network.key);
                return true;
            case MOBVISTA:
                MobVistaSdk.init(activity, network.key, network.appId);
                return true;
            case UNITY_ADS:
                UnityAdapter.initialize(activity, network.appId);
                return true;
            case VUNGLE:
                // Vungle receives the whole config object rather than single fields.
                VungleAdapter.initialize(activity, network);
                return true;
            default:
                return false;
        }
    }

}

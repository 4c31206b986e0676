/*
 * Initialises the StartApp library for an app id and turns off its splash ad. The context must be
 * an Activity, or the cast throws ClassCastException.
 */
package com.braleno.sdk.startapp;

import android.app.Activity;
import android.content.Context;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppSdk {

  public static void init(Context mContext, String appId) {

    StartAppSDK.init((Activity) mContext, appId, false);
    // Disable the SDK Splash Ad
    StartAppAd.disableSplash();
  }
}

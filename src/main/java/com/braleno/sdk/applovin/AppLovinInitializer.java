/*
 * Starts the AppLovin SDK for the application using the given context.
 */
package com.braleno.sdk.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInitializer {

    public static void initialize(final Context context, final String SDKKey) {
            AppLovinSdk.initializeSdk(context);
    }
}

/*
 * Sets the Presage context to the activity's base context first, then starts the library with the
 * API key.
 */
package com.braleno.sdk.presage;

import android.app.Activity;

import io.presage.Presage;

public class OguryAdsSdk {
  public static void start(Activity activity, String apiKey) {
    Presage.getInstance().setContext(activity.getBaseContext());
    Presage.getInstance().start(apiKey);
  }
}

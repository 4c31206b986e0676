/*
 * Connects Tapjoy with the given key, an empty options table and no connect listener.
 */
package com.braleno.sdk.tapjoy;

import android.content.Context;

import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoySdk {
  public static void init(Context context,String apiKey) {
    Tapjoy.connect(context, apiKey, new Hashtable<String, Object>(), null);
  }
}

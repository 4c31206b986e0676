/*
 * Initializes the MobVista SDK singleton from a configuration map built from the app id and app
 * key.
 */
package com.braleno.sdk.mobvista;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.Map;

public class MobVistaSdk {

    public static void init(final Context context, final String appKey, final String appId) {
        final MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        // The map builder takes the id before the key, the reverse of this method's parameter
        // order.
        final Map<String, String> map = sdk.getMVConfigurationMap(appId, appKey);
        sdk.init(map, context);
    }
}

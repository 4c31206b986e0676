/* Stand-in for the MobVista SDK (not the real library): one SDK object per process. */
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public final class MobVistaSDKFactory {
    private static MobVistaSDK sdk;

    public static synchronized MobVistaSDK getMobVistaSDK() {
        if (sdk == null) sdk = new MobVistaSDK();
        return sdk;
    }
}

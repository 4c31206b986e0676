/* Stand-in for the InMobi SDK (not the real library): initialising records the account. */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String id) {
        accountId = id;
    }
}

/*
 * Hands the context and account id straight to InMobi's own SDK initializer.
 */
package com.braleno.sdk.inmobi;

import android.content.Context;

public class InMobiSdk {

    public static void init(final Context context, final String accountId) {
        com.inmobi.sdk.InMobiSdk.init(context, accountId);
    }
}

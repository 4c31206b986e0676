package com.braleno.sdk.inmobi;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

/**
 * Thin wrapper that passes the account id to InMobiSdk.init.
 */
public class InMobiSdk2 {

    public static void init(final Context context, final String accountId) {
        InMobiSdk.init(context, accountId);
    }
}

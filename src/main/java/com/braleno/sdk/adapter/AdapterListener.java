/*
 * Callback contract through which each adapter reports load, failure, open, leaving the app, close
 * and reward, passing itself as the source.
 */
package com.braleno.sdk.adapter;

import com.braleno.sdk.exceptions.AdException;

public interface AdapterListener {
    void onLoaded(MediationAdapter adapter);

    void onFailed(MediationAdapter adapter, AdException e);

    void onOpened(MediationAdapter adapter);

    void onLeftApplication(MediationAdapter adapter);

    void onClosed(MediationAdapter adapter);

    void onRewarded(MediationAdapter adapter);
}

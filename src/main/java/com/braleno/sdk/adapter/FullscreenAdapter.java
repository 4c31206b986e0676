/*
 * Base for FullscreenAd adapters; subclasses report through isReady whether a loaded ad can be
 * shown.
 */
package com.braleno.sdk.adapter;

import com.braleno.sdk.models.AdResponse;

public abstract class FullscreenAdapter extends MediationAdapter implements FullscreenAd {

    public FullscreenAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
        super(listener, mediationNetwork);
    }

    public abstract boolean isReady();

}

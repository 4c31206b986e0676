/*
 * Base for adapters that supply a view through BannerAd, adding nothing beyond the shared listener
 * and network.
 */
package com.braleno.sdk.adapter;

import com.braleno.sdk.models.AdResponse;

public abstract class BannerAdapter extends MediationAdapter implements BannerAd {

    public BannerAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
        super(listener, mediationNetwork);
    }

}

/*
 * Posts an ad request for one ad type and parses the reply into an AdResponse. The body is built
 * from the stored ad type by RequestBuilder each time getBody is called, so every attempt sends
 * device data read at that moment.
 */
package com.braleno.sdk.net;

import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.reflect.TypeToken;

public class AdRequestTask extends HttpRequestTask<AdResponse> {
    private AdType request;

    public AdRequestTask(final AdType adType) {
        this(adType, null);
        this.request = adType;
    }

    public AdRequestTask(final AdType adType, final ResponseCallback<AdResponse> callback) {
        super((Class) new TypeToken<AdResponse>() {
        }.getType(), callback);
        this.request = adType;
    }

    @Override
    protected String getBody() {
        return RequestBuilder.buildAdRequestJson(request);
    }
}

/*
 * Fullscreen adapter whose ad is shown by a separate activity. It reports loaded and ready at
 * once, and show() registers itself under its hash code and starts that activity with the network
 * data and the id.
 */
package com.braleno.sdk.webad;

import android.app.Activity;
import android.content.Intent;

import com.braleno.sdk.AMActivity;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.WeakValueCache;

public class ApiFullscreenAdapter extends com.braleno.sdk.adapter.FullscreenAdapter {
    public static final String TAG = "b";

    private static final WeakValueCache<Integer, ApiFullscreenAdapter> instances = new WeakValueCache<>();

    public static ApiFullscreenAdapter getInstance(final Integer id) {
        Logger.debug(TAG, "Number of instances = " + instances.size());
        return instances.get(id);
    }

    public ApiFullscreenAdapter(final AdapterListener _listener, final AdResponse.MediationNetwork _mediationNetwork) {
        super(_listener, _mediationNetwork);
    }



    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean isReady() {
        // Always ready, since the creative travels inside the network object and nothing is
        // fetched here.
        return true;
    }

    @Override
    public void load(final Activity context) {
        notifyLoaded();
    }

    @Override
    public void show(final Activity context) {
        final Integer id = hashCode();
        // The id lets the started activity find this adapter again through getInstance().
        instances.put(id, this);
        final Intent intent = new Intent(context, AMActivity.class);
        intent.putExtra(AdResponse.MediationNetwork.class.getSimpleName(), getNetwork());
        intent.putExtra(TAG, id);
        context.startActivity(intent);
    }
}

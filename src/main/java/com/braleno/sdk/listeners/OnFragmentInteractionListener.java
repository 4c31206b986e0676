package com.braleno.sdk.listeners;

import android.net.Uri;

/**
 * Implemented by the activity that hosts an ad fragment; events arrive as AdEvent Uris.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);

    /**
     * Receives failures the fragment cannot handle, instead of a Uri event.
     */
    void onError(Exception error);
}

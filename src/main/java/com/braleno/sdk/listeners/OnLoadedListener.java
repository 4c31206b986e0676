/*
 * Argument-free AdListener callback for an ad that finished loading.
 */
package com.braleno.sdk.listeners;

public interface OnLoadedListener extends AdListener {
    void onLoaded();
}

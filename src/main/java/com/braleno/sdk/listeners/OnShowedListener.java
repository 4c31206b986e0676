/*
 * Argument-free AdListener callback for an ad that has been shown.
 */
package com.braleno.sdk.listeners;

public interface OnShowedListener extends AdListener {
    void onShowed();
}

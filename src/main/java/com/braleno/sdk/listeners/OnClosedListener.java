/*
 * Argument-free AdListener callback, invoked when an ad closes.
 */
package com.braleno.sdk.listeners;

public interface OnClosedListener extends AdListener {
    void onClosed();
}

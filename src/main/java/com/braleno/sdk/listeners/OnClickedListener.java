/*
 * Argument-free AdListener callback, invoked when an ad is clicked.
 */
package com.braleno.sdk.listeners;

public interface OnClickedListener extends AdListener {
    void onClicked();
}

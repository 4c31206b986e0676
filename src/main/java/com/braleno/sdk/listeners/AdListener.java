package com.braleno.sdk.listeners;

/**
 * Common type of every ad listener; AMSDK.getListener returns the one set for an ad type.
 */
public interface AdListener {
}

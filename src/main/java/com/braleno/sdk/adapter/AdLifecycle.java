package com.braleno.sdk.adapter;

/**
 * Lifecycle hooks the host forwards to each adapter.
 */
public interface AdLifecycle {
    void pause();

    void resume();

    /**
     * Releases any resources allocated
     */
    void destroy();
}

/* Stand-in for the StartApp SDK (not the real library). */
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}

/* Stand-in for the Vungle SDK (not the real library). */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}

/* Stand-in for the Ogury (Presage) SDK (not the real library): what its two ad formats share, a
 * blank test ad that can be shown once it has loaded. */
package io.presage.ads;

import android.os.Handler;
import android.os.Looper;

abstract class BlankAd {
    final Handler main = new Handler(Looper.getMainLooper());
    boolean loaded;

    public boolean canShow() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}

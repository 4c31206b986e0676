/* Stand-in for Google Play services' advertising id (not the real library): it answers as a
 * device without Play services does. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException {
        // This stub always throws, while Play services' client returns the id on a device that has
        // them.
        throw new GooglePlayServicesNotAvailableException();
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}

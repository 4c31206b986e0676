/*
 * Keeps one process-wide best-known device location, fed by a shared listener registered with the
 * GPS and network providers. getLocation is the entry point: it stores the caller's context weakly
 * and restarts updates when the manager is missing or the listener has flagged a provider change.
 * It then falls back to the last known location and returns the cached one. Updates are requested
 * on the main thread, with a minimum interval of 0 until the first reading, then ten minutes.
 */
package com.braleno.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

@SuppressLint("ResourceType")
public class LocationHelper {
    /**
     * Starts true so the first getLocation call always requests updates; provider status, enable
     * and disable events set it again.
     */
    private static boolean locationStale = true;
    private static Location lastLocation;
    private static WeakReference<Context> contextRef;
    private static LocationManager locationManager;
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null)
                return;

            // On the very first reading the listener re-registers through startLocationUpdates,
            // which now sees a non-null lastLocation and asks for the ten-minute interval instead
            // of 0.
            if (lastLocation == null) {
                lastLocation = location;
                Context context = null;
                if (contextRef != null)
                    context = contextRef.get();
                if (context != null)
                    LocationHelper.startLocationUpdates(context);
            }

            // A cached fix older than 40 s is always replaced; a fresher one is replaced only when
            // the new fix's accuracy radius is equal or smaller.
            if (System.currentTimeMillis() - lastLocation.getTime() > 40000)
                lastLocation = location;
            else if (location.getAccuracy() <= lastLocation.getAccuracy())
                lastLocation = location;

            Logger.debug("onLocationChanged", location.toString());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            locationStale = true;
        }

        @Override
        public void onProviderEnabled(String provider) {
            locationStale = true;
        }

        @Override
        public void onProviderDisabled(String provider) {
            locationStale = true;
        }
    };

    public static void startLocationUpdates(final Context context) {
        if (!DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION))
            return;

        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Requests are posted to the main looper. GPS is requested only with fine permission and
        // network only with coarse permission, each only when that provider is enabled.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, getUpdateInterval(), 0, locationListener);
                }

                if (DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, getUpdateInterval(), 0, locationListener);
                }
            }
        });
    }

    public static Location getLocation(Context context) {
        if (!DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !DeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION))
            return null;

        contextRef = new WeakReference<>(context);

        if (!isLocationManagerReady() || locationStale) {
            locationStale = false;
            startLocationUpdates(context);
        }

        // locationManager is non-null here because startLocationUpdates ran above whenever it was
        // null, after the same permission check. With no reading yet, the last known location of
        // the best provider, enabled or not, is used.
        if (lastLocation == null) {
            Criteria criteria = new Criteria();
            lastLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
        }

        return getCachedLocation();
    }

    private static Location getCachedLocation() {
        if (lastLocation == null)
            return null;

        return lastLocation;
    }

    public static boolean isLocationManagerReady() {
        return locationManager != null;
    }

    /**
     * Returns 0 ms until a location is cached, then 600000 ms (10 × 60 × 1000, ten minutes).
     */
    private static int getUpdateInterval() {
        return lastLocation == null ? 0 : 10 * 60 * 1000;
    }

}

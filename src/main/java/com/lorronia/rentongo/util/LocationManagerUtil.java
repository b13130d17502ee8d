/*
 * Scans every enabled provider's last known fix and keeps the newest by fix time; it asks for no
 * new fix and doesn't wait for one.
 */
package com.lorronia.rentongo.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the platform's location service.
 */
public class LocationManagerUtil {

    /**
     * The newest last known fix of the enabled providers, or null when there is none or the
     * location permission is missing.
     */
    public Location getCurrentLocation(Context context) {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // Only the time decides: with a network fix taken at 100 and a GPS fix at 90, the
                // network fix is returned even if it is less exact.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            RentOnGoLog.printStackTrace(e);
        }
        return location;
    }
}

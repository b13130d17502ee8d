/*
 * Answers at once with the newest last known fix from LocationManagerUtil and, in the same call,
 * registers itself with every enabled provider for updates on the main looper. The first update
 * replaces the held fix, stops all updates, saves the position through CommonUtil and posts it on
 * the default EventBus. canGetLocation and the coordinate getters reflect whichever fix is held at
 * the moment, so their answers can change after that first update.
 */
package com.lorronia.rentongo.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lorronia.rentongo.constants.RentOnGoConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the last known position and asks the enabled providers for a new one. The first new fix
 * is saved and announced with EVENT_LOCATION_CHANGED.
 */
public class LocationTracker implements LocationListener {

    private final Context context;
    private Location location;

    public LocationTracker(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        // The value returned is this last known fix, possibly null or old; a fresh one only
        // arrives later through onLocationChanged.
        location = new LocationManagerUtil().getCurrentLocation(context);
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                // Zero time and distance ask for every update; passing the main looper delivers
                // them on the UI thread, so the caller needs no looper of its own.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            RentOnGoLog.printStackTrace(e);
        }
        return location;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 when no fix is held, which is a real coordinate; canGetLocation tells the two cases
        // apart.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        CommonUtil.saveCurrentLatLng(context, location);
        EventBus.getDefault().post(new RentOnGoEvent(RentOnGoConstants.EVENT_LOCATION_CHANGED, location));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

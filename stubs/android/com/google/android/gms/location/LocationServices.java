package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' LocationServices: the entry to the location API, the
 * settings check and the fused location client, which answer from the platform here.
 */
public class LocationServices {

    public static final Api API = new Api();

    public static final SettingsApi SettingsApi = new SettingsApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsStatusCodes: the codes of a settings check.
 */
public class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    /**
     * Play services uses 6 for this code.
     */
    public static final int RESOLUTION_REQUIRED = 1;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 2;
}

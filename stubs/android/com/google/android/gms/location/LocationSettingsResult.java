package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' LocationSettingsResult: the status of a settings check and
 * the location state it found.
 */
public class LocationSettingsResult {

    private final Status status;
    private final boolean locationUsable;

    LocationSettingsResult(Status status, boolean locationUsable) {
        this.status = status;
        this.locationUsable = locationUsable;
    }

    public Status getStatus() {
        return status;
    }

    /** Whether location was on when checked. */
    public boolean getLocationSettingsStates() {
        // This stub returns a boolean, whereas the real method returns a LocationSettingsStates
        // object.
        return locationUsable;
    }
}

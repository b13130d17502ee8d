package com.google.android.gms.location;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' SettingsApi: checks the device's location settings from the
 * platform's location mode. With location on the check succeeds; with it off the user is asked
 * to turn it on in the platform's location settings.
 */
public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        boolean locationOn = Settings.Secure.getInt(client.getContext().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
        // With location off, this stub gives an Intent for the system location settings screen
        // rather than Play services' in-app resolution dialog.
        Status status = locationOn
                ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<>(new LocationSettingsResult(status, locationOn));
    }
}

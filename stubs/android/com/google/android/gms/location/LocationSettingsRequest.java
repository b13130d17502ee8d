package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' LocationSettingsRequest: the location requests whose
 * settings are checked. The check here asks only whether location is on, which each of them
 * needs.
 */
public class LocationSettingsRequest {

    private final List<LocationRequest> requests;
    private final boolean alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
    }

    public static class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests, alwaysShow);
        }
    }
}

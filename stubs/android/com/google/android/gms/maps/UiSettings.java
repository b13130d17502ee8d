package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: which of the map's own controls are shown. The stand-in
 * map has a my-location button and no toolbar.
 */
public final class UiSettings {

    private final GoogleMap map;
    boolean myLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.showMyLocationButton();
    }

    /** There is no toolbar to show. */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}

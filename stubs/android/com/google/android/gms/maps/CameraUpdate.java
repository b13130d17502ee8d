package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate: a move of the camera, from where it is and the size of
 * the map's view.
 */
public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current, View mapView);
}

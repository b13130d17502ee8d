package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdateFactory: makes camera moves. Zoom z shows the world
 * 256 * 2^z pixels wide, as web maps do.
 */
public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21;

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                // This stub clamps at a fixed 21, whereas the real map clamps to its own maximum
                // zoom for the area shown.
                return new CameraPosition(current.target, Math.min(MAX_ZOOM, current.zoom + 1));
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                // There is no clamping here, unlike the real map, which keeps the zoom between its
                // minimum and maximum.
                return new CameraPosition(current.target, zoom);
            }
        };
    }

    /**
     * Centres the bounds with the largest zoom that shows them inside the view less the padding.
     * Like the real map, this throws while the view has no size yet or is too small for the
     * padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, View mapView) {
                if (mapView == null || mapView.getWidth() <= 2 * padding || mapView.getHeight() <= 2 * padding) {
                    throw new IllegalStateException("The map view has no room for the bounds yet");
                }
                double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                double latSpan = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
                double zoomX = log2((mapView.getWidth() - 2 * padding) / 256.0 / lngSpan);
                double zoomY = log2((mapView.getHeight() - 2 * padding) / 256.0 / latSpan);
                LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(centre, (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
            }
        };
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}

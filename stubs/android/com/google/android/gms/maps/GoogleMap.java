package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap. It draws no tiles: it keeps its markers, lines, circles
 * and camera, tells the camera listener of each camera move, and shows a my-location button
 * (view id 2, beside the map's surface with view id 1) that moves the camera to the device's
 * last location. The getters of markers, lines and circles and performMarkerClick stand for what
 * a user would see and tap on a drawn map.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /**
     * This stub's callback has only onFinish, while the real GoogleMap.CancelableCallback also has
     * onCancel, which the real map calls when a newer camera move interrupts the animation.
     */
    public interface CancelableCallback {
        void onFinish();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    private View view;
    private ImageButton myLocationButton;

    View createView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(0xFFE8E4DC);
        View surface = new View(context);
        surface.setId(1);
        layout.addView(surface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        myLocationButton = new ImageButton(context);
        myLocationButton.setId(2);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withMyLocation(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), cameraPosition.zoom));
                    }
                });
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(myLocationButton, params);
        view = layout;
        showMyLocationButton();
        return layout;
    }

    void showMyLocationButton() {
        if (myLocationButton != null) {
            myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Hands the device's last location, if there is one, to the listener. */
    private void withMyLocation(final OnSuccessListener<Location> listener) {
        if (view != null) {
            LocationServices.getFusedLocationProviderClient(view.getContext()).getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                listener.onSuccess(location);
                            }
                        }
                    });
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Turns the my-location layer on or off; when on, the device's last location is reported. */
    public void setMyLocationEnabled(boolean enabled) {
        // The listener is told only once, with the last location found. The real my-location layer
        // keeps reporting to it as the device moves.
        myLocationEnabled = enabled;
        showMyLocationButton();
        if (enabled) {
            withMyLocation(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (myLocationEnabled && myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, view);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** Moves when the animation would end, on the main thread; nothing is drawn to animate. */
    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // A later call doesn't cancel this one here: each posted move runs in order. On the real
        // map, a new camera move cancels the animation that is still running.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            moveCamera(update);
            if (callback != null) {
                callback.onFinish();
            }
        }, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    /**
     * A tap on a marker: the listener is told, and unless it consumes the tap the camera centres
     * on the marker.
     */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        return false;
    }
}

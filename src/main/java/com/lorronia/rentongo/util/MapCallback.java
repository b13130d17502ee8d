/*
 * Receives the Google Map once it is ready and wraps it for the rest of the app. It keeps the map,
 * announces readiness on the default EventBus, and offers helpers that place typed markers, move
 * or animate the camera, and pick a zoom around a search point. The user position lives in latLng,
 * which detectUserLocation fills from several sources in turn, and which the map's my-location
 * listener fills while it still reads (0,0). Most helpers check for a missing map or catch the
 * error, so calls made before onMapReady do nothing or only log.
 */
package com.lorronia.rentongo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.model.ServiceProvidedLocation;
import com.lorronia.rentongo.model.TravelProductSearchRes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Utility class callback for interaction with Google Map
 */
public class MapCallback implements OnMapReadyCallback {

    /**
     * User current location latitude and longitude or location selected by user at destination location (pick up drop)
     */
    public LatLng latLng;

    private final String logTag = "MapReadyCallBack";

    public LatLng cameraPositionLatLng;

    /**
     * Kept apart from latLng: only its setter writes it, and the location detection below never
     * touches it.
     */
    public LatLng currentLocationLatLng;

    /**
     * Attachment Google Map with view
     */
    private GoogleMap map;

    /**
     * Shared with the success listener in fetchLastKnownLocation, which writes into this object
     * once the fused provider answers; each fetch replaces it with a new object.
     */
    private Location lastKnownLocation;

    /**
     * Application Context
     */
    private Context context;

    /**
     * The context is used for LocationTracker, the fused location client, permission checks and
     * LocationManagerUtil.
     */
    public MapCallback(Context context) {
        this.context = context;
    }

    /**
     * Stores the map first and only then posts EVENT_MAP_SET, so subscribers that react to the
     * event find getMap() non-null.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);

        RentOnGoLog.e("Commute_LOG3", "Log3");
        EventBus.getDefault().post(new RentOnGoEvent(RentOnGoConstants.EVENT_MAP_SET));
        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Acts only while latLng is exactly (0,0), which is treated as "no fix yet"; a
                // null latLng or any real position is left alone, so the camera follows the first
                // fix and not later movement.
                if (latLng != null && latLng.latitude == 0 && latLng.longitude == 0) {
                    RentOnGoLog.e("MapCallback onMyLocationChange", location.toString());
                    updateLatLng(location.getLatitude(), location.getLongitude());
                    zoomToLocation(latLng);
                }
            }
        });
    }


    /**
     * Returns null until onMapReady has run.
     */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * Place marker over Google Maps
     *
     * @param title        - marker title
     * @param latLng       - latitude and longitude
     * @param locationType - of type LOCATION_TYPE
     */
    public void placeMarker(String title, LatLng latLng, LOCATION_TYPE locationType) {
        // A null point is skipped without any log.
        if (latLng != null) {
            try {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(getMarkerIcon(locationType));
                markerOptions.title(title);
                Marker marker = getMap().addMarker(markerOptions);
                // The tag carries the LOCATION_TYPE, so code that handles marker events can tell
                // the user marker from service points.
                marker.setTag(locationType);
            } catch (Exception e) {
                // For example, calling this before the map is ready makes getMap() return null;
                // the resulting exception is logged and no marker is added.
                RentOnGoLog.printStackTrace(e);
            }
        }
    }

    /**
     * Fetches marker icon based on location type
     *
     * @param locationType - on basis of LOCATION_TYPE enum
     * @return BitmapDescriptor - Icon drawable
     */
    private BitmapDescriptor getMarkerIcon(LOCATION_TYPE locationType) {
        int icon = 0;
        try {
            // USER gets the current_location drawable, and every other value gets ic_point; a null
            // type throws inside the try, which leaves icon at 0 when fromResource is called.
            switch (locationType) {
                case USER:
                    icon = R.drawable.current_location;
                    break;
                default:
                    icon = R.drawable.ic_point;
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return BitmapDescriptorFactory.fromResource(icon);
    }

    /**
     * Zoom to current location of user
     */
    public void initUserLocation() {
        try {
            // The zoom happens only if detection left a non-null latLng and the map is ready;
            // otherwise zoomToLocation does nothing.
            detectUserLocation();
            zoomToLocation(latLng);

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * get user location
     */
    private void detectUserLocation() {
        try {
            // Readings are tried in order: first the tracker, then the fused last location as a
            // fallback, then LocationManagerUtil. Each one that succeeds overwrites latLng.
            LocationTracker locationTracker = new LocationTracker(context);
            locationTracker.getLocation();
            if (locationTracker.canGetLocation()) {
                Location location = new Location("");
                location.setLatitude(locationTracker.getLatitude());
                location.setLongitude(locationTracker.getLongitude());
                updateLatLng(location.getLatitude(), location.getLongitude());
            } else {
                Location location = fetchLastKnownLocation();
                // A latitude of 0 counts as "no data". The fused result is filled in by a
                // listener, so at this check it may still hold the coordinates of a freshly
                // created Location, and the check then skips it.
                if (location.getLatitude() != 0)
                    updateLatLng(location.getLatitude(), location.getLongitude());
            }
            // Runs after both branches and overrides them whenever it returns a non-null location
            // with a non-zero latitude, so this reading wins over the tracker and fused values.
            Location location = new LocationManagerUtil().getCurrentLocation(context);
            if (location != null && location.getLatitude() != 0)
                updateLatLng(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    /**
     * Every write to latLng from location sources goes through here.
     */
    private void updateLatLng(double latitude, double longitude) {
        try {
            setLatLng(new LatLng(latitude, longitude));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Sets latitude and longitude in Google LatLng object
     *
     * @param latLng - LatLng object to assign
     */
    private void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setCameraPositionLatLng(LatLng latLng) {
        this.cameraPositionLatLng = latLng;
    }

    public void setCurrentLocationLatLng(LatLng latLng) {
        this.currentLocationLatLng = latLng;
    }

    public LatLng getCurrentLocationLatLng() {
        return this.currentLocationLatLng;
    }

    /**
     * Fetches the last user location point from google services
     */
    private Location fetchLastKnownLocation() {
        // A new object is created on each call and returned at once, before the asynchronous
        // lookup below has answered.
        lastKnownLocation = new Location("");
        try {
            FusedLocationProviderClient mFusedLocationClient;
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            // Either the fine or the coarse permission is enough; with neither, no request is made
            // and the blank object is returned.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    // Writes into the object already handed to the caller, so the
                                    // caller sees these coordinates only if it reads them after
                                    // this listener has run.
                                    lastKnownLocation.setLatitude(location.getLatitude());
                                    lastKnownLocation.setLongitude(location.getLongitude());
                                }
                            }
                        });
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return lastKnownLocation;
    }

    /**
     * Move map view to the given location point
     *
     * @param latLng - point to move to
     */
    public void zoomToLocation(LatLng latLng) {
        try {
            // Does nothing when the map is not ready or the point is null.
            if (getMap() != null && latLng != null) {

                // First jumps to zoom 15 at once, then starts a zoom-in animation, and finally
                // animates back to zoom 15 over 1000 ms with no callback.
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
                getMap().animateCamera(CameraUpdateFactory.zoomIn());
                getMap().animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Move map object to display markers in view
     *
     * @param points  - marker latlngs
     * @param padding - padding from view
     */
    public void zoomToAllMarkers(ArrayList<LatLng> points, int padding) {
        try {
            //0 - for no padding, 100 will include buffer of 100px around the area

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // An empty list makes builder.build() throw IllegalStateException, and a null list
            // throws on iteration; both are caught and logged by the outer catch.
            for (LatLng point : points) {
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            try {
                // The padding is in pixels around the bounds; building this update and moving the
                // camera before the map view has been laid out can throw, which the inner catch
                // logs.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                if (getMap() != null && cu != null) {
                    // The same update is applied instantly and then animated.
                    getMap().moveCamera(cu);
                    getMap().animateCamera(cu);
                }
            } catch (Exception e) {
                RentOnGoLog.printStackTrace(e);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Function to place markers on mapView for nearest centers returned in
     * response for commute bookings
     *
     * @param centersAroundPickUp - list of centers
     * @param list                - marker latlngs
     */
    public void markNearByCenters(ArrayList<ServiceProvidedLocation> centersAroundPickUp, ArrayList<LatLng> list) {
        try {
            // The list only acts as a gate: markers come from centersAroundPickUp, nothing is
            // placed when the list is empty, and a null argument throws and is logged.
            if (list.size() > 0) {
                for (ServiceProvidedLocation c : centersAroundPickUp) {
                    placeMarker("", new LatLng(c.getLatitude(), c.getLongitude()), MapCallback.LOCATION_TYPE.ROG_POINT);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public void markOwnerCenters(Set<TravelProductSearchRes.OwnerSummaryList> ownersList, ArrayList<LatLng> list) {
        try {
            if (list.size() > 0) {
                // Same pattern as markNearByCenters, but for the owner set; markers follow the
                // set's iteration order and all get an empty title.
                for (TravelProductSearchRes.OwnerSummaryList owner : ownersList) {
                    placeMarker("", new LatLng(owner.getOwnerLatitude(), owner
                            .getOwnerLongitude()), LOCATION_TYPE.ROG_POINT);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    public void centerAndZoomOwnerCenters(LatLng locationLatLng, ArrayList<TravelProductSearchRes.OwnerSummaryList> ownerSummaryList) {

        float radius = 0;
        // The radius is the distance of the third owner when there are three or more, and of the
        // last owner otherwise. For example, 5 entries use get(2), 2 entries use get(1), and an
        // empty or null list leaves the radius at 0.
        if (ownerSummaryList != null && ownerSummaryList.size() > 0) {
            if (ownerSummaryList.size() > 0) {
                radius = ownerSummaryList.get(0).getDistanceFromCurrentLocation();
            }
            if (ownerSummaryList.size() > 1) {
                radius = ownerSummaryList.get(1).getDistanceFromCurrentLocation();
            }
            if (ownerSummaryList.size() > 2) {
                radius = ownerSummaryList.get(2).getDistanceFromCurrentLocation();
            }
        }
        if (getMap() != null && locationLatLng != null) {
            // A new circle with a transparent stroke is added on each call and kept on the map; it
            // is used to feed the zoom calculation below.
            Circle circle = map.addCircle(new CircleOptions()
                    .center(new LatLng(locationLatLng.latitude, locationLatLng.longitude))
                    .radius(radius)
                    .strokeColor(Color.TRANSPARENT));
            circle.setVisible(true);

            // Centers on the given point at the zoom derived from the circle's radius.
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, getZoomLevelWithRadius(circle)));
        }
    }

    /**
     * Works like centerAndZoomOwnerCenters, but takes its radius from the service locations.
     */
    public void centerAndZoomCommute(LatLng locationLatLng, ArrayList<ServiceProvidedLocation> centers) {
        float radius = 0;
        if (centers != null && centers.size() > 0) {
            if (centers.size() > 0) {
                radius = centers.get(0).getDistanceFromCurrentLocation();
            }
            if (centers.size() > 1) {
                radius = centers.get(1).getDistanceFromCurrentLocation();
            }
            if (centers.size() > 2) {
                radius = centers.get(2).getDistanceFromCurrentLocation();
            }
        }
        if (getMap() != null && locationLatLng != null) {
            Circle circle = map.addCircle(new CircleOptions()
                    .center(new LatLng(locationLatLng.latitude, locationLatLng.longitude))
                    .radius(radius)
                    .strokeColor(Color.TRANSPARENT));
            circle.setVisible(true);

            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, getZoomLevelWithRadius(circle)));
        }
    }

    /**
     * Computes zoom = 16 - log2(radius / 500), truncated to int, so each doubling of the radius
     * lowers the zoom by one. For example, 500 gives 16, 1000 gives 15, 2000 gives 14 and 750
     * gives 15. A radius of 0 gives an infinite value, which the cast turns into
     * Integer.MAX_VALUE; a null circle gives 0.
     */
    public int getZoomLevelWithRadius(Circle circle) {
        int zoomLevel = 0;
        if (circle != null) {
            double radius = circle.getRadius();
            double scale = radius / 500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }

    /**
     * @enum for defining view icons for map
     */
    public enum LOCATION_TYPE {
        /**
         * USER has its own marker icon, while ROG_POINT, VENDOR and NONE share the default point
         * icon.
         */
        USER, ROG_POINT, VENDOR, NONE
    }
}

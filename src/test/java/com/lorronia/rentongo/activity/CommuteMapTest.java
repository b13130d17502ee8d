/*
 * Checks the commute map's own behaviour, with the platform Geocoder replaced by
 * CommuteUser.DeviceGeocoder so that addresses come only from what a test registers. Positions are
 * compared as strings built from the camera target, so they must match the double values of the
 * Start constants exactly. Two tests book a vehicle or break the network and undo it in finally
 * blocks, because the server and the system properties outlive the test.
 */
package com.lorronia.rentongo.activity;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.model.ServiceProvidedLocation;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorronia.rentongo.activity.CommuteUser.texts;
import static com.lorronia.rentongo.activity.SignInTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The commute map: its address and search, the pickup centres and the vehicles at a centre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommuteUser.DeviceGeocoder.class)
public class CommuteMapTest {

    /**
     * Joins the camera target's latitude and longitude with Double.toString, so 12.9352 and
     * 77.6245 give 12.9352,77.6245, the same form as the expected strings.
     */
    private static String at(CommuteActivity map) {
        LatLng centre = map.mapCall.getMap().getCameraPosition().target;
        return centre.latitude + "," + centre.longitude;
    }

    @Test
    public void mapShowsTheAddressHereAndSearchMovesIt() throws Exception {
        // Registered before the map opens, so the first reverse lookup of the device position
        // finds a line.
        CommuteUser.DeviceGeocoder.knows(Start.LATITUDE, Start.LONGITUDE, "Cubbon Road, Bengaluru 560001");
        CommuteActivity map = CommuteUser.openMap();
        TextView address = map.findViewById(R.id.tv_commute_address);
        until(() -> address.length() > 0);
        assertEquals(Start.LATITUDE + "," + Start.LONGITUDE, at(map));
        assertEquals("Cubbon Road, Bengaluru 560001", address.getText().toString());

        address.performClick();
        address.setText("Kor");
        Start.advance(3);
        assertFalse("three letters start no search", map.findViewById(R.id.search_card_view).isShown());
        // A longer query does bring up the search card with the place results.
        address.setText("Koramangala");
        until(() -> map.findViewById(R.id.search_card_view).isShown());
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList(
                "Koramangala, 80 Feet Road, Koramangala, Bengaluru 560034, India", "RideHub Koramangala, Koramangala, Bengaluru, India")));

        TravelSteps.tap(map, "Koramangala, 80 Feet Road, Koramangala, Bengaluru 560034, India");
        until(() -> !map.findViewById(R.id.search_card_view).isShown());
        // Choosing a result moves the camera to its point, and the address field then shows the
        // result without its leading place name.
        assertEquals("12.9352,77.6245", at(map));
        assertEquals("80 Feet Road, Koramangala, Bengaluru 560034, India", address.getText().toString());
    }

    @Test
    public void setLocationSortsTheCityCentresByDistance() throws Exception {
        CommuteActivity map = CommuteUser.openMap();
        CommuteUser.setLocation(map);

        List<String> centres = new ArrayList<>();
        for (ServiceProvidedLocation centre : map.serviceProvidedLocations) {
            centres.add(centre.getLocName());
        }
        // The centres come nearest first from the device's start point. The map holds four markers
        // for three centres, so one marker is not a centre.
        assertEquals(Arrays.asList("MG Road Metro", "Indiranagar", "Koramangala"), centres);
        assertEquals(4, map.mapCall.getMap().getMarkers().size());
        assertEquals(Start.LATITUDE + "," + Start.LONGITUDE, at(map));
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Select Pickup Location",
                "Tap a pickup point on the map to see its vehicles")));
    }

    @Test
    public void afterAFailedFetchOfTheCentresSetLocationFetchesAndShowsThem() throws Exception {
        Start.device();
        LandingActivity landing = Screens.landing("Bangalore");
        // The connection fails as the map opens, so its first fetch of the centres gets no answer.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        CommuteActivity map;
        try {
            landing.findViewById(R.id.ripple_commute).performClick();
            map = (CommuteActivity) Start.follow(landing, 4);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The failed fetch leaves the list null, not empty.
        assertNull(map.serviceProvidedLocations);

        // Set location fetches the centres again when it has none, and this time the network
        // answers.
        CommuteUser.setLocation(map);
        assertEquals(3, map.serviceProvidedLocations.size());
        assertEquals(4, map.mapCall.getMap().getMarkers().size());
    }

    @Test
    public void withoutALocationFixTheMapSaysSo() throws Exception {
        // With no last known GPS location, set location cannot centre the map and adds no markers.
        CommuteActivity map = CommuteUser.openMap(false);
        map.findViewById(R.id.set_location_text_view).performClick();
        assertEquals("Could not fetch the location. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.mapCall.getMap().getMarkers().size());
    }

    @Test
    public void aCentreShowsItsRouteAndVehiclesOrSaysItHasNone() throws Exception {
        CommuteActivity map = CommuteUser.openMap();
        CommuteUser.setLocation(map);
        CommuteUser.tapCentre(map, "MG Road Metro");
        // One polyline is drawn: the route from the device to the chosen centre.
        assertEquals(1, map.mapCall.getMap().getPolylines().size());
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Select Vehicle", "MG Road Metro, Bangalore", "(1.38 Km)")));
        assertTrue(texts(map).toString(), texts(map).contains("TVS Jupiter") && texts(map).contains("Rs 2/km + 45P/min"));

        // Another rider books the only vehicle at Indiranagar.
        long orderId = CommuteUser.bookedByAnother(1, 2);
        try {
            // Back press leaves the vehicle list and returns to the centres, so another centre can
            // be tapped.
            map.onBackPressed();
            CommuteUser.tapCentre(map, "Indiranagar");
            assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Indiranagar, Bangalore", "No vehicles available here")));
        } finally {
            // Cancelling frees the vehicle again for the other tests that use this centre.
            CommuteUser.cancel(orderId);
        }
    }
}

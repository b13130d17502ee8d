/*
 * Tests TravelActivity, which TravelSteps.map reaches by picking the pickup and drop-off days on
 * the landing screen. The tests cover searching an address and seeing the owners' points and
 * vehicles, a delivery booking through sign-in and part-wallet payment, and a booking link handed
 * to GetStartedActivity that opens the review step directly. The fixed screen size in @Config
 * matters because TravelSteps.pick taps the calendar by position from the view's width and height.
 * Names, prices and distances come from TestServer through the app's own requests.
 */
package com.lorronia.rentongo.activity;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The travel map: the point to search from, the owners found there, their vehicles, and the review
 * step, which a booking link also opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelMapTest {

    /**
     * Collects the visible texts of the whole window, which the assertions search and also print
     * when they fail.
     */
    private static List<String> texts(TravelActivity travel) {
        return Start.texts(travel.getWindow().getDecorView());
    }

    @Test
    public void searchedAddressShowsTheOwnersThereAndTheirVehicles() throws Exception {
        TravelActivity travel = TravelSteps.map(5, 6);
        TextView address = travel.findViewById(R.id.tv_travel_address);
        address.performClick();
        // A three-letter query must not open the suggestion card within Start.advance(3). The full
        // word must open it, and SignInTest.until waits for that.
        address.setText("Ind");
        Start.advance(3);
        assertFalse(travel.findViewById(R.id.search_card_view).isShown());
        address.setText("Indiranagar");
        SignInTest.until(() -> travel.findViewById(R.id.search_card_view).isShown());
        TravelSteps.tap(travel.findViewById(R.id.place_recycler_view), "Indiranagar");
        Start.advance(2);
        // Tapping the suggestion replaces the typed word with the full address of that place.
        assertEquals("100 Feet Road, Indiranagar, Bengaluru 560038, India", address.getText().toString());

        TravelSteps.setLocation(travel);
        // After the location is set, the title moves to the pickup step, and the map holds one
        // USER marker and one ROG_POINT marker per owner.
        assertEquals("Select Pickup Point", travel.actionBarTravelMap.getTitle().toString());
        List<String> points = new ArrayList<>();
        for (Marker marker : travel.mapCall.getMap().getMarkers()) {
            points.add(marker.getTag() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // The marker lines are sorted so the check does not depend on the order in which the map
        // added them.
        Collections.sort(points);
        assertEquals(Arrays.asList("ROG_POINT 12.934,77.622", "ROG_POINT 12.9719,77.6412", "ROG_POINT 13.0035,77.5709",
                "USER 12.9784,77.6408"), points);

        // Tapping an owner lists that owner's vehicles with day prices and the distance in
        // brackets, and draws one polyline for the route.
        TravelSteps.tapOwner(travel, 12.9719, 77.6412);
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Wheels Indiranagar, Bangalore", "(0.72 km)",
                "Honda Activa 5G", "Rs 499/day", "Suzuki Access 125", "Rs 520/day")));
        assertEquals(1, travel.mapCall.getMap().getPolylines().size());

        // Back to the points, then the owner who is not renting now.
        travel.onBackPressed();
        // The marker at these coordinates leads to the empty-list text instead of vehicles.
        TravelSteps.tapOwner(travel, 13.0035, 77.5709);
        assertTrue(texts(travel).toString(), texts(travel).contains("No vehicles available here"));
    }

    @Test
    public void deliveryToAChosenPointAfterSignInMakesTheOrderPaidPartlyFromTheWallet() throws Exception {
        // Pickup is 7 days ahead and drop-off 9 days ahead, both at 10 AM, which gives the "2
        // Days" rental shown on the payment step.
        TravelActivity travel = TravelSteps.map(7, 9);
        // The customer exists on the server with 600 in the wallet before signing in, so the
        // payment step can apply it.
        TravelSteps.register("9800000301", 600);
        // The user drags the map to Koramangala.
        travel.mapCall.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.9352, 77.6245), 16));
        Start.advance(1);
        TravelSteps.setLocation(travel);
        TravelSteps.tapOwner(travel, 12.934, 77.622);
        TravelSteps.tap(travel, "Honda Activa 5G");
        Start.advance(1);
        // Once a vehicle is tapped, the delivery charge shows for the distance from the owner to
        // the chosen point.
        assertTrue(texts(travel).toString(), texts(travel).contains("Rs 7 for 0.30 km"));
        travel.findViewById(R.id.travel_deliver).performClick();
        Start.advance(2);
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Confirmation", "Honda Activa 5G", "Rs 449/day",
                "RideHub Koramangala, Bengaluru", "Choose the delivery location", "Carry your original driving licence.",
                "Fuel is not included.", "Late return: Rs.50 per hour.")));

        TravelSteps.tap(travel, "Choose the delivery location");
        Start.advance(2);
        // The user drags the map to the point to deliver at.
        Fragment locationScreen = travel.getSupportFragmentManager().findFragmentById(R.id.frame_travel_inventory);
        ((SupportMapFragment) locationScreen.getChildFragmentManager().findFragmentById(R.id.user_map)).getMapAsync(
                map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.9361, 77.6301), 16)));
        Start.advance(1);
        locationScreen.getView().findViewById(R.id.set_location_text_view).performClick();
        Start.advance(2);
        assertTrue(texts(travel).toString(), texts(travel).contains("Deliver at 12.9361, 77.6301"));

        // Confirming without the terms ticked is refused with a toast. agreeAndConfirm then ticks
        // them, and the confirm starts the sign-in screen for a result, which signIn completes.
        travel.findViewById(R.id.btn_confirm_booking).performClick();
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        TravelSteps.agreeAndConfirm(travel);
        TravelSteps.signIn(travel, "9800000301");
        SignInTest.until(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog shown after sign-in is answered Yes, and the payment step then shows the
        // two-day total, delivery charge, wallet share and the amount left to pay.
        TravelSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        SignInTest.until(() -> texts(travel).contains("2 Days"));
        assertEquals("Payment", travel.actionBarTravelMap.getTitle().toString());
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Honda Activa 5G", "2 Days", "Rs 898",
                "Home Delivery (0.30 km) \nPick-up & Drop", "Rs 7", "Paid from wallet", "Rs 600", "Pay Rs 432")));

        // The wallet covers only part, so the rest is paid online.
        PaymentDetailsActivity.setPaymentID("IM-PAID-301");
        TestServer.markPaid("IM-PAID-301");
        travel.findViewById(R.id.btn_travel_pay).performClick();
        // runForResult builds the payment activity from the intent the travel screen started and
        // hands its result back.
        TravelSteps.runForResult(travel, PaymentDetailsActivity.class);
        SignInTest.until(() -> texts(travel).contains("Booking ID"));
        assertTrue(texts(travel).toString(), texts(travel).contains("Honda Activa 5G"));
    }

    @Test
    public void bookingLinkOpensItsConfirmationStraightAway() throws Exception {
        Start.device();
        Start.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8);
        // What the splash hands on from a booking link: Royal Enfield Classic 350 at RideHub Koramangala.
        Calendar pickup = Calendar.getInstance();
        pickup.add(Calendar.DAY_OF_MONTH, 14);
        pickup.set(Calendar.HOUR_OF_DAY, 10);
        pickup.set(Calendar.MINUTE, 0);
        Location at = new Location("");
        at.setLatitude(12.9352);
        at.setLongitude(77.6245);
        // The extras as a booking link carries them: product 103 at owner 1, with pickup type "0",
        // which the review step shows as self pickup.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), GetStartedActivity.class).putExtra("actionType", "action_book_travel")
                .putExtra("branchProductId", "103").putExtra("branchOwnerId", "1").putExtra("branchPickupType", "0")
                .putExtra("branchPickupTime", "" + pickup.getTimeInMillis()).putExtra("branchDropTime", "" + (pickup.getTimeInMillis() + 86400000L))
                .putExtra("branchCityName", "Bengaluru").putExtra("branchLocation", at);
        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class, link).setup().get();
        // Picking the city lets GetStartedActivity go on to the travel screen with the link's
        // booking.
        TravelSteps.tap(getStarted, "Bangalore");

        TravelActivity travel = (TravelActivity) Start.follow(getStarted, 3);
        SignInTest.until(() -> texts(travel).contains("Royal Enfield Classic 350"));
        // The pickup day in the "dd MMM" form the review step shows, in the default locale.
        String day = new SimpleDateFormat("dd MMM").format(pickup.getTime());
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Confirmation", "Rs 1100/day",
                "RideHub Koramangala, Bengaluru", day + ", 10:00 AM", "Self pickup", "Late return: Rs.50 per hour.")));
        // Opened from a link, the travel screen hides its search bar, and back finishes it instead
        // of returning to a map step.
        assertFalse(travel.findViewById(R.id.cv_search_container).isShown());
        travel.onBackPressed();
        assertTrue(travel.isFinishing());
    }
}

/*
 * Drives the commute confirmation step against the server. A rider either opens the map, picks a
 * centre and a vehicle, and confirms, or arrives at GetStartedActivity with a link's extras. Each
 * test sets the device clock through CommuteUser.clockAt, which changes the JVM default time zone,
 * so the zone is saved per instance and put back after every test. Bookings made for another rider
 * are cancelled in finally blocks, because the server outlives each test and its vehicles would
 * otherwise stay taken.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.server.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

import static com.lorronia.rentongo.activity.CommuteUser.texts;
import static com.lorronia.rentongo.activity.SignInTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirmation of a commute ride: from the map or a deep link, with the sign-in it asks for. */
@RunWith(RobolectricTestRunner.class)
public class CommuteConfirmationTest {

    /**
     * Captured when the test instance is made, before any test body moves the clock.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /**
     * The rider is signed up on the server but not signed in on the device, so confirming must go
     * through the sign-in screen and come back with its result.
     */
    @Test
    public void signedOutRiderSignsInAndTheOrderIsMade() throws Exception {
        String mobile = CommuteUser.newMobile();
        CommuteUser.signUp(mobile);
        // Noon falls inside the booking hours that the other test's toast names.
        CommuteUser.clockAt(12);
        CommuteActivity map = CommuteUser.openMap();
        CommuteUser.setLocation(map);
        CommuteUser.tapCentre(map, "MG Road Metro");
        String vehicle = CommuteUser.pickVehicle(map);
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Confirmation", vehicle, "MG Road Metro, Bangalore",
                "Now", "Drop at any of our 3 locations", "I agree to the Terms and Conditions")));

        CommuteUser.tapLink(map, R.id.terms_condition_text);
        assertTrue(CommuteUser.dialogTexts().toString(), CommuteUser.dialogTexts().containsAll(Arrays.asList("Terms & Conditions",
                "Carry your original driving licence.")));
        CommuteUser.tapLink(map, R.id.drop_location_tv);
        assertTrue(CommuteUser.dialogTexts().toString(), CommuteUser.dialogTexts().containsAll(Arrays.asList("Drop-off Locations",
                "MG Road Metro", "Indiranagar", "Koramangala")));
        // A centre opens at its position in a map app.
        TravelSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Koramangala");
        assertEquals("geo:12.9352,77.6245?q=12.9352,77.6245(Koramangala)", shadowOf(map).getNextStartedActivity().getDataString());

        // With the terms box unticked, confirming only shows a toast; the tick comes next.
        map.findViewById(R.id.btn_confirm_booking).performClick();
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.tnc_checkbox).performClick();
        map.findViewById(R.id.btn_confirm_booking).performClick();

        // The sign-in screen is built here from the intent the map started and driven through its
        // OTP. Its result code and intent are then handed back to the map, as the system would do.
        ShadowActivity.IntentForResult signIn = CommuteUser.started(map, SignInActivity.class);
        assertEquals(1992, signIn.requestCode);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        SignInTest.verifiedOtp(screen, mobile);
        until(screen::isFinishing);
        shadowOf(map).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // Once the map has the result it goes on to the payment step, and the pay button appearing
        // shows that step has loaded.
        until(() -> map.findViewById(R.id.commute_pay_button) != null);
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Pickup", "Pickup within 10 mins", "Pickup within 30 mins")));
        assertEquals(6, map.screenType);
    }

    @Test
    public void confirmNeedsTheServiceHoursAndAFreeVehicle() throws Exception {
        CommuteUser.signIn(CommuteUser.signUp(CommuteUser.newMobile()));
        // 22:00 is after the 9 PM limit that the toast names, so this first confirm is refused.
        CommuteUser.clockAt(22);
        CommuteActivity map = CommuteUser.openMap();
        CommuteUser.setLocation(map);
        CommuteUser.tapCentre(map, "Indiranagar");
        String vehicle = CommuteUser.pickVehicle(map);
        map.findViewById(R.id.tnc_checkbox).performClick();
        map.findViewById(R.id.btn_confirm_booking).performClick();
        assertEquals("Rides can be booked from 9 AM to 9 PM", ShadowToast.getTextOfLatestToast());

        // Meanwhile another rider books the only vehicle at Indiranagar.
        long orderId = CommuteUser.bookedByAnother(1, 2);
        try {
            // Back inside the hours, the same confirm now reaches the vehicle check, which fails
            // because the other rider holds the vehicle.
            CommuteUser.clockAt(12);
            map.findViewById(R.id.btn_confirm_booking).performClick();
            // The confirmation animation hides once the check has answered, so the toast can be
            // read after that.
            until(() -> !map.findViewById(R.id.confirmation_animation).isShown());
            assertEquals(vehicle + " is not available at Indiranagar right now", ShadowToast.getTextOfLatestToast());
        } finally {
            CommuteUser.cancel(orderId);
        }
    }

    /** From a link to one vehicle at one centre in Pune; returns the confirmation screen it opens. */
    private static CommuteActivity openLink(String productId, String locationId, double latitude, double longitude) throws Exception {
        Start.device();
        // As in CommuteUser.openMap, the device starts at the splash screen; the link's extras are
        // then given straight to GetStartedActivity instead of passing through the splash.
        Activity screen = Start.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8);
        Location centre = new Location("");
        centre.setLatitude(latitude);
        centre.setLongitude(longitude);
        // What the splash screen hands on from such a link.
        Intent link = new Intent(screen, GetStartedActivity.class).putExtra("actionType", "action_book_commute")
                .putExtra("branchProductId", productId).putExtra("branchLocationId", locationId).putExtra("branchCityId", "2")
                .putExtra("branchLocation", centre);
        screen = Start.follow(Robolectric.buildActivity(GetStartedActivity.class, link).setup().get(), 2);
        TravelSteps.tap(screen, "Pune");
        CommuteActivity map = (CommuteActivity) Start.follow(screen, 4);
        // The vehicle's name is filled in only after the product's details arrive, so a non-empty
        // name means the confirmation screen is ready.
        until(() -> map.findViewById(R.id.commute_vehicle_text_view) != null
                && ((TextView) map.findViewById(R.id.commute_vehicle_text_view)).length() > 0);
        return map;
    }

    @Test
    public void deepLinkGoesStraightToTheVehiclesConfirmation() throws Exception {
        // The link names product 2 at location 5; reaching its confirmation needs no sign-in and
        // no clock setting.
        CommuteActivity map = openLink("2", "5", 18.5913, 73.7389);
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Confirmation", "TVS Jupiter",
                "Rs 2/km + 45 Paise/min", "Hinjewadi Phase 1, Pune", "Drop at any of our locations")));

        CommuteUser.tapLink(map, R.id.drop_location_tv);
        // The list of drop-off centres loads after the dialog opens, so the test waits for one
        // name before checking another.
        until(() -> CommuteUser.dialogTexts().contains("Shivajinagar"));
        assertTrue(CommuteUser.dialogTexts().toString(), CommuteUser.dialogTexts().contains("Hinjewadi Phase 1"));
    }

    @Test
    public void vehicleWithNoTermsOrLargePictureIsConfirmedWithoutTheTermsBox() throws Exception {
        CommuteUser.clockAt(12);
        // This product shows no terms box, so confirming needs no tick. With no one signed in, it
        // goes straight to sign-in with the same request code.
        CommuteActivity map = openLink("3", "4", 18.5308, 73.8475);
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Hero Pleasure", "Shivajinagar, Pune")));
        assertFalse(map.findViewById(R.id.tnc_checkbox).isShown());
        map.findViewById(R.id.btn_confirm_booking).performClick();
        assertEquals(1992, CommuteUser.started(map, SignInActivity.class).requestCode);
    }
}

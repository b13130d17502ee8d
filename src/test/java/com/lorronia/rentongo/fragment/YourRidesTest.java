/*
 * Exercises LandingActivity's rides screen end to end. Rides are created by calling, through
 * ApiCallAsyncTask, the same server APIs the booking screens use; the screen is then opened from
 * the menu and its rows and dialogs are read back. Expected values come from the reply the screen
 * stored locally (stored, travel, commute). Where the stored copy could be stale, they come
 * straight from the server (serverRide). Because the app's calls run on AsyncTask executors, run
 * and settle wait for background work and then idle the main looper; every step that clicks the
 * screen calls one of them before reading it. Each booking queues its own cancel in cleanUp, which
 * tearDown runs with the network restored so the vehicles stay bookable for the next test.
 */
package com.lorronia.rentongo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.activity.CommuteUser;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelSteps;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CommuteCreateOrderInput;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.InventoryPayload;
import com.lorronia.rentongo.model.MyRidesRes;
import com.lorronia.rentongo.model.Payment;
import com.lorronia.rentongo.model.PostBookRideInput;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.model.TravelCalculationInput;
import com.lorronia.rentongo.model.TravelCreateOrderInput;
import com.lorronia.rentongo.model.TravelPaymentStatusInput;
import com.lorronia.rentongo.model.TravelProductSearchInput;
import com.lorronia.rentongo.model.TravelProductSearchRes;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Your rides, from LandingActivity's menu against the stand-in server: the list, the ride dialogs,
 * the actions of an upcoming ride and the extension of an ongoing travel ride. The rides are made
 * through the server's booking APIs as the booking screens call them, from what the server says
 * is free; ongoing and completed come from the server's own date rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class YourRidesTest {

    /**
     * One day in milliseconds, used to place pickups and drop-offs relative to now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Ignores every callback, because the tests read results from the ApiCallback that run
     * returns.
     */
    private static final ApiResponse NONE = new ApiResponse() {
        public void requestCompleted(String name, Object response) {
        }

        public void errorCallBack(String name, Object response) {
        }

        public void networkError(Context context, String name, int status) {
        }
    };

    private Context app;
    private LandingActivity landing;
    private CustomerDetail customer;
    /**
     * Cancel tasks queued by each booking. They are built at booking time but executed only in
     * tearDown, in booking order.
     */
    private final List<ApiCallAsyncTask> cleanUp = new ArrayList<>();

    // ------------------------------------------------------------------ jobs

    @Test
    public void listGroupsTheRidesByStatusFromTheServerThenFromTheStoredCopy() throws Exception {
        // A newly signed-up customer has no rides, so the list shows only the empty message.
        openRides();
        assertEquals(Arrays.asList("You have no rides yet"), Start.texts(screen()));

        long commute = bookCommute("CASH");
        long cancelled = bookCommute("CASH");
        // The second commute is cancelled on the server before the list loads, so its row shows it
        // as cancelled.
        run(new ApiCallAsyncTask(app, NONE, "cancelCommuteRide", cancelled));
        long now = System.currentTimeMillis();
        long upcoming = bookTravel(freeVehicle(now + 3 * DAY, now + 5 * DAY), now + 3 * DAY, now + 5 * DAY);
        // The ongoing ride starts 2 seconds from now and the completed one ends 1.5 seconds from
        // now. After the 2.5-second sleep, one has started and the other has ended by the server's
        // date rules.
        long ongoing = bookTravel(freeVehicle(now + 2000, now + DAY), now + 2000, now + DAY);
        long completed = bookTravel(freeVehicle(now + 1000, now + 1500), now + 1000, now + 1500);
        Thread.sleep(2500);
        openRides();

        // Rows are expected with commute rides first, then travel rides, each group in booking
        // order.
        List<String> expected = Arrays.asList(commute + " Commute Upcoming", cancelled + " Commute Cancelled",
                upcoming + " Travel Upcoming", ongoing + " Travel Ongoing", completed + " Travel Completed");
        assertEquals(expected, rowSummaries());
        MyRidesRes.Rides ride = commute(commute);
        List<String> row = rowTexts(0);
        assertEquals(ride.getProductDetails().getProductName(), row.get(0));
        // The date column is a one- or two-digit day with an English ordinal suffix, a
        // three-letter month, a comma and a four-digit year.
        assertTrue(row.get(1), row.get(1).matches("\\d{1,2}(st|nd|rd|th) [A-Z][a-z]{2}, \\d{4}"));
        // The time column is the booking date in 12-hour English form with an AM/PM marker.
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(ride.getOrderDetails().getBookingDate()), row.get(2));

        // Offline, the stored copy is shown and the app says it could not refresh.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing earlier toasts ensures the one read below comes from this refresh.
        ShadowToast.reset();
        openRides();
        assertEquals(expected, rowSummaries());
        assertEquals("Could not refresh your rides", ShadowToast.getTextOfLatestToast());
        // Connectivity is restored so tearDown's cancels can reach the server.
        online();
    }

    @Test
    public void eachRideOpensTheDialogOfItsStatusWithTheServersAmounts() throws Exception {
        long now = System.currentTimeMillis();
        Calendar noon = Calendar.getInstance();
        noon.setTimeInMillis(now + 6 * DAY);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        // The upcoming pickup is fixed at 12:30 six days ahead so that its dialog text can be
        // matched to the minute.
        long upcoming = noon.getTimeInMillis();
        // Slots 1 to 3 are filled below. Rows are read in this array's order, so the cancelled
        // ride, though booked second, is expected at row 3.
        long[] ids = {bookTravel(freeVehicle(upcoming, upcoming + DAY), upcoming, upcoming + DAY), 0, 0, 0};
        long cancelled = bookTravel(freeVehicle(now + 4 * DAY, now + 5 * DAY), now + 4 * DAY, now + 5 * DAY);
        run(new ApiCallAsyncTask(app, NONE, "cancelTravelRide", cancelled));
        ids[1] = bookTravel(freeVehicle(now + 2000, now + DAY), now + 2000, now + DAY);
        ids[2] = bookTravel(freeVehicle(now + 1000, now + 1500), now + 1000, now + 1500);
        ids[3] = cancelled;
        Thread.sleep(2500);
        openRides();

        List<String> up = dialogTexts(0);
        MyRidesRes.TravelRideData ride = travel(ids[0]);
        // The upcoming dialog carries the order id, the paid amount rounded up by rs, and the
        // cancel, call and directions actions.
        assertTrue(up.toString(), up.containsAll(Arrays.asList(ride.getProductName(), "" + ride.getOrderId(),
                "Amount paid", rs(ride.getTotalPayableAmmount()), "Cancel", "Call", "Directions")));
        // The pickup appears as a day with an ordinal suffix, a comma, a three-letter month and
        // the time with a lower-case pm.
        assertTrue(up.toString(), up.stream().anyMatch(text -> text.matches("\\d+(st|nd|rd|th), [A-Z][a-z]{2} 12:30 pm")));

        ride = travel(ids[1]);
        List<String> ongoing = dialogTexts(1);
        assertTrue(ongoing.toString(), ongoing.containsAll(Arrays.asList("" + ride.getOrderId(), rs(ride.getTotalPayableAmmount()), "Extend Ride")));

        ride = travel(ids[2]);
        // From "Rental Charges" on, the completed ride's dialog lists exactly these labels and
        // rounded-up amounts in this order.
        assertEquals(Arrays.asList("Rental Charges", rs(ride.getDailyRental()), "GST (12%)", rs(ride.getGst()),
                "Coupon discount", rs(ride.getCouponAmmount()), "Convenience fee", rs(ride.getConvienceFees()),
                "Security Deposit", rs(ride.getSecurityDeposit()), "Total", rs(ride.getTotalPayableAmmount())),
                after("Rental Charges", dialogTexts(2)));

        ride = travel(ids[3]);
        // A cancelled ride's dialog ends with its cancellation charge and refund.
        assertEquals(Arrays.asList("Cancellation charge", rs(ride.getCancelledAmmount()), "Refund", rs(ride.getRefundedAmmount())),
                after("Cancellation charge", dialogTexts(3)));
        // The server left a positive refund for this cancel, so the refund line is not trivially
        // zero.
        assertTrue(ride.getRefundedAmmount() > 0);
    }

    @Test
    public void upcomingRideCallsShowsTheWayAndTheDropOffCentresAndCancels() throws Exception {
        // The call action needs the CALL_PHONE permission before it starts its dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        long commute = bookCommute("CASH");
        long now = System.currentTimeMillis();
        long travel = bookTravel(freeVehicle(now + 3 * DAY + 3600000, now + 4 * DAY), now + 3 * DAY + 3600000, now + 4 * DAY);
        openRides();
        MyRidesRes.Rides ride = commute(commute);
        // The first stored content record supplies the phone number and the refund percentages.
        RentOnGoDesc content = (RentOnGoDesc) new RentOnGoDesc().listAll().get(0);

        Dialog details = tap(0);
        details.findViewById(R.id.call_layout).performClick();
        // The call action dials that record's phone number.
        assertEquals("tel:" + content.getPhone_number(), shadowOf(landing).getNextStartedActivity().getData().toString());
        details.findViewById(R.id.get_direction_layout).performClick();
        // Directions open a maps URL from Start's coordinates, used as the device location, to the
        // ride's pickup point.
        assertEquals("http://maps.google.com/maps?saddr=" + Start.LATITUDE + ", " + Start.LONGITUDE + "&daddr="
                + ride.getPickUpLoc().getLatitude() + "," + ride.getPickUpLoc().getLongitude(),
                shadowOf(landing).getNextStartedActivity().getData().toString());
        assertEquals(Arrays.asList("View Dropoff location"), Start.texts(details.findViewById(R.id.upcom_drop_loc_txt)));
        details.findViewById(R.id.upcom_drop_loc_txt).performClick();
        settle();
        // The drop-off centre list is a dialog fragment added with an empty tag.
        DialogFragment dropOffs = (DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(Start.texts(dropOffs.getDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("MG Road Metro", "Indiranagar", "Koramangala")));
        dropOffs.dismiss();

        // "No" keeps the ride; "Yes" cancels it on the server and shows the cancelled screen.
        details.findViewById(R.id.cancel_layout).performClick();
        // Declining closes only the confirmation; the details dialog stays open.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(details.isShowing());
        details.findViewById(R.id.cancel_layout).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        // The first text of the cancelled screen is its heading.
        assertEquals("Your ride is cancelled", Start.texts(screen()).get(0));
        landing.onBackPressed();
        settle();
        // Back returns to the list, reloaded with the commute now cancelled.
        assertEquals(Arrays.asList(commute + " Commute Cancelled", travel + " Travel Upcoming"), rowSummaries());

        // A travel ride shows the share withheld by days before pickup, then the refund.
        Dialog table = dialog(1, R.id.cancel_layout);
        String[] tiers = {content.getTravel_refund_amount_within_day(), content.getTravel_refund_amount_before_one_day(),
                content.getTravel_refund_amount_before_two_day(), content.getTravel_refund_amount_before_three_day(),
                content.getTravel_refund_amount_before_four_day(), content.getTravel_refund_amount_before_five_day()};
        int[] rows = {R.id.one_days_value, R.id.two_days_value, R.id.three_days_value, R.id.four_days_value,
                R.id.five_days_value, R.id.six_days_value};
        for (int i = 0; i < rows.length; i++) {
            // Each cell shows the withheld share, which is 100 minus the refund percentage; a tier
            // of "75" shows as "25%". Integer.parseInt fails the test if a tier is not a whole
            // number.
            assertEquals((100 - Integer.parseInt(tiers[i])) + "%", Start.texts(table.findViewById(rows[i])).get(0));
        }
        table.findViewById(R.id.yes_cancel_text_view).performClick();
        settle();
        // The second text of the cancelled screen is the charge-and-refund message, read before
        // leaving the screen.
        String cancelText = Start.texts(screen()).get(1);
        landing.onBackPressed();
        settle();
        MyRidesRes.TravelRideData cancelledTravel = travel(travel);
        assertEquals("CL", cancelledTravel.getRideStatus());
        // Both amounts are rounded up to whole rupees, and the message spans two lines.
        assertEquals("Cancellation charge is Rs." + (int) Math.ceil(cancelledTravel.getCancelledAmmount()) + ",\nRs."
                + (int) Math.ceil(cancelledTravel.getRefundedAmmount()) + " will be returned to your wallet.", cancelText);
    }

    @Test
    public void ongoingTravelRideExtendsOnlyWhenTheExtensionIsPaid() throws Exception {
        long now = System.currentTimeMillis();
        // The vehicle is confirmed free for four days but booked for only one, so the days after
        // the booking stay open for extension.
        long orderId = bookTravel(freeVehicle(now + 2000, now + 4 * DAY), now + 2000, now + DAY);
        Thread.sleep(2500);
        openRides();
        long end = travel(orderId).getRentEndDate();
        // The number of extendable days comes from the server's own extendAvailability answer,
        // requested directly.
        int free = run(new ApiCallAsyncTask(app, NONE, "extendAvailability", orderId)).getExtendAvailabilityRes().getNumOfAvailableDay();

        dialog(0, R.id.extend_layout);
        settle();
        NumberPicker picker = landing.findViewById(R.id.extend_number_picker);
        assertEquals(free, picker.getMaxValue());
        assertTrue(Start.texts(screen()).contains("You can extend this booking for " + free + " days only"));
        picker.requestFocus();
        // DPAD_DOWN moves the focused wheel one value forward, which must end at 2.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The picker scrolls by animation. Twenty 50 ms frames, one second in all, each followed
        // by computeScroll, let it settle on the new value.
        for (int frame = 0; frame < 20; frame++) {
            // The frames that scroll the wheel to the next value.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            picker.computeScroll();
        }
        assertEquals(2, picker.getValue());
        landing.findViewById(R.id.confirm_extend_button).performClick();
        settle();
        // The summary shows the new end, two days after the current end, in the given English
        // format.
        assertTrue(Start.texts(screen()).contains(new SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).format(end + 2 * DAY)));

        landing.findViewById(R.id.btn_confirm_booking).performClick();
        // Confirming without the terms checkbox is refused with a toast, and nothing is billed.
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        ((CheckBox) landing.findViewById(R.id.tnc_checkbox)).setChecked(true);
        landing.findViewById(R.id.btn_confirm_booking).performClick();
        settle();
        List<String> payment = Start.texts(screen());
        // The payment screen bills 2 days at the ride's daily rental.
        assertTrue(payment.toString(), payment.containsAll(Arrays.asList("2 Days", "Rs " + 2 * travel(orderId).getDailyRental())));

        // The billing stand-in answers unpaid: the payment fails and the ride keeps its end.
        pay("mojo-unpaid-" + orderId);
        assertEquals("Payment failed, please try again", ShadowToast.getTextOfLatestToast());
        // serverRide asks the server directly, since the stored copy cannot show whether an
        // extension was recorded.
        assertEquals(end, serverRide(orderId).getRentEndDate());

        // Paid (only by the test's own call), the extension is recorded and the ride ends later.
        TestServer.markPaid("mojo-paid-" + orderId);
        // This id was marked paid, so the payment succeeds and the extension confirmation dialog
        // appears.
        pay("mojo-paid-" + orderId);
        assertTrue(Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your booking has been extended"));
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        // After the dialog's positive button, the reloaded list shows the end moved by two days.
        assertEquals(end + 2 * DAY, travel(orderId).getRentEndDate());
    }

    @Test
    public void extensionThatTheWalletNoLongerCoversSaysSoAndKeepsTheEnd() throws Exception {
        long now = System.currentTimeMillis();
        // Suzuki Access 125 at Panjim Rides in Goa, so the vehicles that the other tests search for stay free.
        long orderId = bookTravel(new long[]{102, 5}, now + 2000, now + DAY);
        // The top-up lets the wallet cover the extension at this point, so choosing the wallet
        // below reaches the confirm step.
        CommuteUser.topUp(customer.getMobileNum(), 1200);
        Thread.sleep(2500);
        openRides();
        long end = travel(orderId).getRentEndDate();
        dialog(0, R.id.extend_layout);
        settle();
        landing.findViewById(R.id.confirm_extend_button).performClick();
        settle();
        ((CheckBox) landing.findViewById(R.id.tnc_checkbox)).setChecked(true);
        landing.findViewById(R.id.btn_confirm_booking).performClick();
        settle();
        // Answering Yes in the dialog chooses payment from the wallet.
        TravelSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        settle();
        assertTrue(Start.texts(screen()).toString(), Start.texts(screen()).containsAll(Arrays.asList("Paid from wallet", "Confirm booking")));

        // Meanwhile the wallet paid for another booking and no longer covers the extension.
        cleanUp.add(new ApiCallAsyncTask(app, NONE, "cancelTravelRide", TravelSteps.paidFromWallet()));
        // Clearing toasts ensures the one read below comes from the wallet payment.
        ShadowToast.reset();
        landing.findViewById(R.id.btn_travel_pay).performClick();
        settle();
        // The server refuses the wallet payment, which the app reports as a generic toast without
        // the extended message.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your booking has been extended"));
        // The server itself still has the original end.
        assertEquals(end, serverRide(orderId).getRentEndDate());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void extendWithNoFreeDaysAlertsAndOffersANewBooking() throws Exception {
        long now = System.currentTimeMillis();
        long[] vehicle = freeVehicle(now + 2000, now + DAY);
        long ongoing = bookTravel(vehicle, now + 2000, now + DAY);
        // The days after it are taken by other bookings of every such vehicle.
        while (isFree(vehicle, now + DAY + 1000, now + DAY + 2000)) {
            // Each booking takes one more matching vehicle for the following day. The loop stops
            // once the search no longer shows this product and owner free just after the ongoing
            // ride ends. bookTravel queues a cancel for each booking.
            bookTravel(vehicle, now + DAY, now + 2 * DAY);
        }
        Thread.sleep(2500);
        openRides();
        // The row is located by its summary rather than by position, since other rides may sit
        // around it.
        Dialog details = dialog(rowSummaries().indexOf(ongoing + " Travel Ongoing"), R.id.extend_layout);
        settle();

        Dialog alert = ShadowDialog.getLatestDialog();
        RentOnGoDesc content = (RentOnGoDesc) new RentOnGoDesc().listAll().get(0);
        // The alert's message comes from the stored content record's inventory-not-available text.
        assertEquals(Arrays.asList("Alert!", content.getTravel_extend_ride_inventory_not_available(), "Ok"),
                Start.texts(alert.getWindow().getDecorView()));
        assertTrue(details.isShowing());
        button(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts a new LandingActivity through the application, with its
        // intent marked as a ride extension.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("actionTypeRideExtend", next.getStringExtra("actionTypeRideExtend"));
        Activity booking = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        settle();
        // An intent marked this way opens straight into the travel time picker, so a new booking
        // can be made.
        assertTrue(((LandingActivity) booking).getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity)
                instanceof TravelTimePickerFragment);
    }

    @Test
    public void cancelThatTheServerRefusesBringsTheRideBack() throws Exception {
        long commute = bookCommute("CASH");
        openRides();
        // The ride was cancelled elsewhere meanwhile; the server refuses a second cancel.
        run(new ApiCallAsyncTask(app, NONE, "cancelCommuteRide", commute));
        Dialog details = tap(0);
        details.findViewById(R.id.cancel_layout).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        // The refused cancel shows a generic toast, keeps the details open with a clickable cancel
        // action, and does not switch to the cancelled screen.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isShowing());
        assertTrue(details.findViewById(R.id.cancel_layout).isClickable());
        assertFalse(landing.getSupportFragmentManager().findFragmentById(R.id.frame_landing_activity) instanceof CancelledFragment);
    }

    // ------------------------------------------------------------------ the user's steps

    /** A customer signed up on the server and on the landing screen, as the account screens leave it. */
    @Before
    public void setUp() throws Exception {
        // The phone number is "9" plus nine zero-padded digits from the clock; a remainder of 42
        // gives "9000000042". Each test therefore signs up a new customer with no rides.
        landing = SignedIn.landing("9" + String.format("%09d", System.nanoTime() % 1000000000L));
        app = RuntimeEnvironment.getApplication();
        // The signed-in customer is the first record in the local store.
        customer = (CustomerDetail) new CustomerDetail().listAll().get(0);
    }

    /** Frees what the test booked and is still upcoming, so other tests find vehicles. */
    @After
    public void tearDown() throws Exception {
        // A test may end offline, and the cancels need the server, so connectivity is restored
        // first.
        online();
        for (ApiCallAsyncTask cancel : cleanUp) {
            run(cancel);
        }
    }

    private void openRides() throws Exception {
        // When the hamburger icon is visible, the menu is opened first, and one advance lets it
        // appear.
        if (landing.findViewById(R.id.hamburger_image_view).isShown()) {
            landing.findViewById(R.id.hamburger_image_view).performClick();
            Start.advance(1);
        }
        landing.findViewById(R.id.menu_rides_ripple).performClick();
        // settle waits for the rides request to finish and its result to reach the screen.
        settle();
    }

    private View screen() {
        return landing.findViewById(R.id.frame_landing_activity);
    }

    private RecyclerView list() {
        return landing.findViewById(R.id.recycler_your_rides);
    }

    private List<String> rowTexts(int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the tall
        // screen qualifier leaves room for every row.
        return Start.texts(list().findViewHolderForAdapterPosition(row).itemView);
    }

    /** Each row as "id type status". */
    private List<String> rowSummaries() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            List<String> row = rowTexts(i);
            // Columns 3, 4 and 5 are the booking id, type and status. The "Booking ID: " prefix is
            // dropped, so a row reads like "1234 Commute Upcoming".
            rows.add(row.get(3).replace("Booking ID: ", "") + " " + row.get(4) + " " + row.get(5));
        }
        return rows;
    }

    private Dialog tap(int row) throws Exception {
        // The click target is the row's inner layout, and one advance lets the dialog appear.
        list().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linear_recycler_rides).performClick();
        Start.advance(1);
        return ShadowDialog.getLatestDialog();
    }

    private List<String> dialogTexts(int row) throws Exception {
        Dialog dialog = tap(row);
        List<String> texts = Start.texts(dialog.getWindow().getDecorView());
        // The dialog is dismissed so the next tap finds its own dialog as the latest one.
        dialog.dismiss();
        return texts;
    }

    /** Taps a ride, then one of its dialog's actions; returns the dialog that the action opened. */
    private Dialog dialog(int row, int action) throws Exception {
        // The action may need a server call, so settle runs before the latest dialog is read.
        tap(row).findViewById(action).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling the main looper runs what the button's click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays on the Instamojo screen, which ends with this payment id, and brings its result back. */
    private void pay(String paymentId) throws Exception {
        // The payment activity ends with this id, so it must be set before that activity is built
        // from the app's intent.
        PaymentDetailsActivity.setPaymentID(paymentId);
        landing.findViewById(R.id.btn_travel_pay).performClick();
        settle();
        ShadowActivity.IntentForResult started = shadowOf(landing).getNextStartedActivityForResult();
        Activity gateway = Robolectric.buildActivity(PaymentDetailsActivity.class, started.intent).setup().get();
        // The payment screen's result is delivered back to the landing activity, and settle lets
        // the app's status call finish.
        shadowOf(landing).receiveResult(started.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        settle();
    }

    /** Lets the screens' server calls finish, one after another, and the main thread run their results. */
    private void settle() throws Exception {
        // Each round submits an empty task to AsyncTask's serial executor, which runs tasks one at
        // a time in order. The empty task therefore completes only after every task queued before
        // it; get waits up to 30 seconds, then throws TimeoutException. The main looper then runs
        // those results, and five rounds cover calls that earlier results started.
        for (int round = 0; round < 5; round++) {
            FutureTask<Void> drained = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(drained);
            drained.get(30, TimeUnit.SECONDS);
            Start.advance(1);
        }
    }

    private static List<String> after(String first, List<String> texts) {
        // Returns the texts from the first occurrence of first to the end. If first is absent,
        // indexOf gives -1 and subList throws.
        return texts.subList(texts.indexOf(first), texts.size());
    }

    private static String rs(double amount) {
        // Rounds up to whole rupees as the dialogs show them; for example, 104.2 becomes "Rs.
        // 105".
        return "Rs. " + (int) Math.ceil(amount);
    }

    private void online() {
        // Installs an active, connected Wi-Fi network in place of the null network some tests set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    // ------------------------------------------------------------------ the server, as the app calls it

    private ApiCallback run(ApiCallAsyncTask task) throws Exception {
        // The task runs on the thread pool, and get blocks until its background work returns.
        // Idling the main looper then runs its post-execute step before the result is used.
        ApiCallback result = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        Looper looper = Looper.getMainLooper();
        shadowOf(looper).idle();
        return result;
    }

    /** The server's reply that the rides screen stored. */
    private MyRidesRes stored() throws Exception {
        // The rides screen keeps the last server reply as JSON in the first stored RidesModel, and
        // it is parsed again on each call.
        return new Gson().fromJson(((RidesModel) new RidesModel().listAll().get(0)).getRidesDetail(), MyRidesRes.class);
    }

    private MyRidesRes.TravelRideData travel(long orderId) throws Exception {
        // Returns null when the order is not in the stored reply, so callers fail as soon as they
        // use the result.
        for (MyRidesRes.TravelRideData ride : stored().getPayload().getTravelBookingSummaryList()) {
            if (ride.getOrderId() == orderId) {
                return ride;
            }
        }
        return null;
    }

    private MyRidesRes.Rides commute(long orderId) throws Exception {
        for (MyRidesRes.Rides ride : stored().getPayload().getCommuteOrderList()) {
            if (ride.getOrderDetails().getOrderId() == orderId) {
                return ride;
            }
        }
        return null;
    }

    private MyRidesRes.TravelRideData serverRide(long orderId) throws Exception {
        // Fetches the customer's rides from the server directly, bypassing the stored copy.
        String reply = run(new ApiCallAsyncTask(app, NONE, "fetchMyRides", null, customer.getCustomerId())).getResponse();
        for (MyRidesRes.TravelRideData ride : new Gson().fromJson(reply, MyRidesRes.class).getPayload().getTravelBookingSummaryList()) {
            if (ride.getOrderId() == orderId) {
                return ride;
            }
        }
        return null;
    }

    /** As the commute screens: the first free vehicle of the city, its order, then the booking. */
    private long bookCommute(String method) throws Exception {
        // The vehicle is the first payload entry, and its first inventory entry's location is used
        // for the order.
        String reply = run(new ApiCallAsyncTask(app, NONE, "fetchCommuteInventories", "{\"cityId\":1}")).getResponse();
        InventoryPayload vehicle = new Gson().fromJson(reply, com.lorronia.rentongo.model.InventoryRes.class).getPayload()[0];
        CommuteCreateOrderInput order = new CommuteCreateOrderInput();
        order.setProductId(vehicle.getProductId());
        order.setRidePurpose("CM");
        order.setBookingStartDate(System.currentTimeMillis());
        order.setCustomerDetail(customer);
        order.setLocationId(vehicle.getInventoryDetail()[0].getLocationDetail().getLocId());
        long orderId = run(new ApiCallAsyncTask(app, NONE, "commuteCreateOrder", new Gson().toJson(order)))
                .getCommuteCreateOrderPayload().getOrderId();
        Payment payment = new Payment();
        payment.setPaymentMethod(method);
        // The payment amount is the vehicle's security deposit, and every test here passes "CASH"
        // as the method.
        payment.setAmmount(vehicle.getSecurityDeposit());
        PostBookRideInput book = new PostBookRideInput();
        book.setProductId(vehicle.getProductId());
        book.setOrderId(orderId);
        book.setPayment(payment);
        run(new ApiCallAsyncTask(app, NONE, "bookCommuteRide", new Gson().toJson(book)));
        // Queued so that tearDown cancels the ride and frees the vehicle.
        cleanUp.add(new ApiCallAsyncTask(app, NONE, "cancelCommuteRide", orderId));
        return orderId;
    }

    private TravelProductSearchRes.TravelProductSearchPayload[] search(long start, long end) throws Exception {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.sss'Z'";
        // The search is centred on Start's coordinates over the two times, each converted with the
        // pattern above.
        TravelProductSearchInput input = new TravelProductSearchInput("" + Start.LATITUDE, "" + Start.LONGITUDE, "Bengaluru",
                new int[]{100, 101}, CommonUtil.convertDateProductSearch(start, pattern), CommonUtil.convertDateProductSearch(end, pattern));
        return run(new ApiCallAsyncTask(app, NONE, "travelProductSearch", new Gson().toJson(input))).getProductSearchRes().getPayload();
    }

    /** {productId, ownerId} of the first vehicle that the travel search offers over these times. */
    private long[] freeVehicle(long start, long end) throws Exception {
        for (TravelProductSearchRes.TravelProductSearchPayload product : search(start, end)) {
            for (TravelProductSearchRes.OwnerSummaryList owner : product.getOwnerSummaryList()) {
                // The first owner that is active and for whom the product exists wins, taken from
                // the first product that has one.
                if (owner.isActiveState() && !owner.isProductNotExistForOwner()) {
                    return new long[]{product.getProductId(), owner.getOwnerId()};
                }
            }
        }
        // Reaching here means no matching vehicle is offered over those times.
        throw new AssertionError("no free vehicle");
    }

    private boolean isFree(long[] vehicle, long start, long end) throws Exception {
        for (TravelProductSearchRes.TravelProductSearchPayload product : search(start, end)) {
            for (TravelProductSearchRes.OwnerSummaryList owner : product.getOwnerSummaryList()) {
                if (product.getProductId() == vehicle[0] && owner.getOwnerId() == vehicle[1]) {
                    // A vehicle that the search does not list at all counts as not free.
                    return !owner.isProductNotExistForOwner();
                }
            }
        }
        return false;
    }

    /** As the travel screens: the order, its invoice, then a payment that the test marks paid. */
    private long bookTravel(long[] vehicle, long start, long end) throws Exception {
        // Steps run in the order the travel screens use: create the order, calculate its invoice,
        // then record the payment status.
        TravelCreateOrderInput input = new TravelCreateOrderInput(vehicle[0], vehicle[1], start, end, "selfPickup", null, null);
        long orderId = run(new ApiCallAsyncTask("travelCreateOrder", app, NONE, new Gson().toJson(input), customer.getMobileNum()))
                .getCreateOrderPayload().getOrderId();
        run(new ApiCallAsyncTask(app, NONE, "travelPaymentCalculation", new Gson().toJson(new TravelCalculationInput()), orderId));
        String paymentId = "mojo-" + orderId;
        // The payment id is marked paid before the status update, so the server accepts the
        // payment and confirms the booking.
        TestServer.markPaid(paymentId);
        run(new ApiCallAsyncTask(app, NONE, "travelPaymentStatusUpdate", new Gson().toJson(new TravelPaymentStatusInput(paymentId, "PS")), orderId));
        cleanUp.add(new ApiCallAsyncTask(app, NONE, "cancelTravelRide", orderId));
        return orderId;
    }
}

/*
 * Gathers the steps that the commute tests share. Server-side setup (sign-up, top-up, another
 * rider's booking and its cancelling) runs the app's own ApiCallAsyncTask calls to completion from
 * a throwaway SignInActivity host. Screen steps click views, then poll with SignInTest.until until
 * the result shows. Device-side helpers set the sign-in state in shared preferences, move the
 * default time zone to fix the hour, and answer geocoding from a registry. Several steps depend on
 * earlier ones: tapCentre needs the markers from setLocation, and pickVehicle needs the vehicle
 * list from tapCentre.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CommuteCreateOrderInput;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.Payment;
import com.lorronia.rentongo.model.PostBookRideInput;
import com.lorronia.rentongo.model.RegisterUserInput;
import com.lorronia.rentongo.model.ServiceProvidedLocation;
import com.lorronia.rentongo.model.WalletUpdateInput;
import com.lorronia.rentongo.server.Start;
import com.lorronia.rentongo.util.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the commute screens: a rider's steps from the launcher to the commute map and
 * through it, a customer signed up on the stand-in server, and the device's part (its clock's time
 * zone and its geocoder).
 */
public class CommuteUser {

    /** The device's geocoder: it knows the address lines that a test gives it for points. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Keyed by points rounded to four decimals. The map is static, so lines stay for the life
         * of the class loader and later tests can see them.
         */
        static final Map<String, String> LINES = new HashMap<>();

        static void knows(double latitude, double longitude, String line) {
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale, so
            // 12.97164 and 12.97158 both key as 12.9716.
            LINES.put(String.format(Locale.ROOT, "%.4f,%.4f", latitude, longitude), line);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // The query is rounded the same way, so any point within that rounding finds the line.
            // maxResults is not used, and an unknown point gives an empty list.
            String line = LINES.get(String.format(Locale.ROOT, "%.4f,%.4f", latitude, longitude));
            if (line != null) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, line);
                found.add(address);
            }
            return found;
        }
    }

    /** Runs one of the app's API calls to its end, hosted by a screen of the app, and returns its result. */
    static ApiCallback call(String apiName, String json) throws Exception {
        // An activity that is only created hosts the call, so no screen of the app needs to be
        // open.
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).create().get();
        return run(new ApiCallAsyncTask(host, host, apiName, json));
    }

    private static ApiCallback run(ApiCallAsyncTask task) throws Exception {
        // get() blocks until the background work returns. Idling the main looper then runs
        // whatever the task posted there, so its screen-side effects are done before this returns.
        ApiCallback result = task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    static String newMobile() {
        // nextInt gives 0 to 899999998, so the suffix runs from 100000000 to 999999998, and the
        // number is always ten digits starting with 9.
        return "9" + (100000000 + new Random().nextInt(899999999));
    }

    /** A customer signed up on the server, as the sign-up screens leave one; not signed in here. */
    static CustomerDetail signUp(String mobile) throws Exception {
        TestServer.start();
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).create().get();
        // The server's steps run in order: preAuthentication, request an OTP, verify it with the
        // OTP the server recorded, then register the details.
        call("preAuthentication", null);
        run(new ApiCallAsyncTask("receiveOtp", mobile, host, host));
        run(new ApiCallAsyncTask(host, host, "verifyOtp", mobile, TestServer.otp(mobile)));
        RegisterUserInput in = new RegisterUserInput();
        in.setMobileNum(mobile);
        in.setName("Asha Rao");
        in.setEmail("asha@mail.example");
        // The returned detail carries the customer's token, which signIn stores.
        return call("registerUser", new Gson().toJson(in)).getCustomerDetail();
    }

    /** The customer added money to the wallet earlier, paid through Instamojo. */
    public static void topUp(String mobile, long amount) throws Exception {
        // The id is marked paid before walletUpdate, so the server finds the payment paid when it
        // credits the wallet.
        String paymentId = "mojo-" + mobile + "-" + amount;
        TestServer.markPaid(paymentId);
        WalletUpdateInput in = new WalletUpdateInput();
        in.setAmmount(amount);
        in.setPaymentStatus("PS");
        in.setPaymentId(paymentId);
        in.setUserName(mobile);
        call("walletUpdate", new Gson().toJson(in));
    }

    /** Another rider signs up and books the product at the centre, paying cash; returns the order. */
    static long bookedByAnother(int productId, int locationId) throws Exception {
        CommuteCreateOrderInput order = new CommuteCreateOrderInput();
        order.setProductId(productId);
        order.setLocationId(locationId);
        // A fresh number is used each call, so the booking never belongs to the tested rider.
        order.setCustomerDetail(signUp(newMobile()));
        long orderId = call("commuteCreateOrder", new Gson().toJson(order)).getCommuteCreateOrderPayload().getOrderId();
        Payment cash = new Payment();
        cash.setPaymentMethod("CASH");
        PostBookRideInput book = new PostBookRideInput();
        book.setProductId(productId);
        book.setOrderId(orderId);
        book.setPayment(cash);
        // Booking with cash holds the vehicle at once. The order id is returned so the caller can
        // cancel it in a finally block.
        call("bookCommuteRide", new Gson().toJson(book));
        return orderId;
    }

    /** Cancels the ride on the server, as its rider would. */
    static void cancel(long orderId) throws Exception {
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).create().get();
        run(new ApiCallAsyncTask(host, host, "cancelCommuteRide", orderId));
    }

    /** Signs the customer in on this device as the sign-in screen does. */
    static void signIn(CustomerDetail customer) {
        Context app = RuntimeEnvironment.getApplication();
        CommonUtil.saveCustomerDetail(customer);
        CommonUtil.setUserLoggedIn(app);
        // Only local state changes here: the detail, the signed-in flag and the token in shared
        // preferences, with no server call.
        CommonUtil.getSharedPref(app).edit().putString("user_token", customer.getToken()).apply();
    }

    /** The device's clock reads the given hour of the day, by its time zone. */
    static void clockAt(int hour) {
        long day = 24 * 3600000L;
        // Java's % keeps the sign of its left side, so the remainder is taken again after adding a
        // day. With the clock at 23:00 UTC and hour 22: 79200000 - 82800000 = -3600000, which
        // becomes 82800000.
        long offset = ((hour * 3600000L - System.currentTimeMillis() % day) % day + day) % day;
        // Offsets over half a day are taken the other way round, so 82800000 becomes -3600000,
        // which is UTC-1. The clock then reads exactly 22:00 at this instant and runs on from
        // there.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "device"));
    }

    /** From the launcher: the city Bangalore, then Commute on the landing screen. */
    static CommuteActivity openMap() throws Exception {
        return openMap(true);
    }

    /** The same on a device that has no location fix, when fix is false. */
    static CommuteActivity openMap(boolean fix) throws Exception {
        Start.device();
        if (!fix) {
            // Clearing the last known GPS location leaves the device with no fix.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        }
        Activity screen = Start.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 8);
        TravelSteps.tap(screen, "Bangalore");
        screen = Start.follow(screen, 4);
        screen.findViewById(R.id.ripple_commute).performClick();
        return (CommuteActivity) Start.follow(screen, 4);
    }

    static List<String> texts(Activity screen) {
        return Start.texts(screen.getWindow().getDecorView());
    }

    /** Taps the link in a text view. */
    static void tapLink(Activity screen, int id) {
        // Assumes the text is Spanned with at least one ClickableSpan, and taps the first. Idling
        // then lets the dialog it opens appear.
        TextView view = screen.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Set location": the pickup centres on the map. */
    static void setLocation(CommuteActivity map) throws Exception {
        map.findViewById(R.id.set_location_text_view).performClick();
        // More than one marker means the centres are shown: with three centres the map holds four
        // markers.
        SignInTest.until(() -> map.mapCall.getMap().getMarkers().size() > 1);
    }

    /** The centre's marker on the map. */
    static void tapCentre(CommuteActivity map, String name) throws Exception {
        // A shown coach mark is clicked away first.
        if (map.findViewById(R.id.coach_mark_layout).isShown()) {
            map.findViewById(R.id.coach_mark_layout).performClick();
        }
        // A copy of the markers is walked, so markers that the click adds or removes do not
        // disturb the loop. A marker is matched by the centre's name and its exact latitude.
        for (Marker marker : new ArrayList<>(map.mapCall.getMap().getMarkers())) {
            for (ServiceProvidedLocation centre : map.serviceProvidedLocations) {
                if (centre.getLocName().equals(name) && centre.getLatitude() == marker.getPosition().latitude) {
                    map.mapCall.getMap().performMarkerClick(marker);
                }
            }
        }
        // The step is done once loading is hidden and at least one route polyline is drawn.
        SignInTest.until(() -> !map.findViewById(R.id.commute_animation_loading).isShown() && map.mapCall.getMap().getPolylines().size() > 0);
    }

    /** The first vehicle card at the centre, then "Pick up this vehicle"; returns its name. */
    static String pickVehicle(CommuteActivity map) throws Exception {
        RecyclerView cards = map.findViewById(R.id.commute_bottom_sheet_recycler);
        // The first card must already be laid out. Its name is read before its clicks change the
        // sheet.
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) card.findViewById(R.id.vehicle_name)).getText().toString();
        card.findViewById(R.id.relative_vehicle).performClick();
        map.findViewById(R.id.commute_text_pickup_this_vehicle).performClick();
        // The confirm button appearing marks the confirmation step.
        SignInTest.until(() -> map.findViewById(R.id.btn_confirm_booking) != null);
        return name;
    }

    /** Ticks the terms box and confirms the booking. */
    static void confirm(CommuteActivity map) throws Exception {
        map.findViewById(R.id.tnc_checkbox).performClick();
        map.findViewById(R.id.btn_confirm_booking).performClick();
        SignInTest.until(() -> map.findViewById(R.id.commute_pay_button) != null);
    }

    /** The button of the dialog on top. */
    static void dialogButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog yet, this gives an empty list, not null.
        return dialog == null ? new ArrayList<>() : Start.texts(dialog.getWindow().getDecorView());
    }

    /** The screen of the type that the caller started for a result, once it has started. */
    static ShadowActivity.IntentForResult started(Activity caller, Class<? extends Activity> type) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        SignInTest.until(() -> {
            // Started screens are taken from the caller's queue one at a time. Screens of another
            // type are dropped, and the loop stops at the first match. found is an array so the
            // lambda can keep the match across polls.
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                found[0] = next.intent.getComponent().getClassName().equals(type.getName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The payment screen that the caller started ends as the user leaves it; its result goes back. */
    static void finishStarted(Activity caller, Class<? extends Activity> type) throws Exception {
        ShadowActivity.IntentForResult started = started(caller, type);
        // Builds and sets up the started screen from its own intent, then hands its result code
        // and data to the caller as the system would.
        Activity next = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(caller).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }
}

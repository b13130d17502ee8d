/*
 * Walks a user through the booking screens and sets up server-side state for the travel tests. The
 * screen helpers chain: landing opens the landing screen with Bangalore chosen, timePicker opens
 * the picker, pick chooses a date by touching calendar cells, and map confirms both times and
 * follows on to TravelActivity. register and paidFromWallet call the server directly through
 * ApiCallAsyncTask, blocking on get(), to create a customer, top up a wallet or make an order
 * without the UI. signIn and runForResult drain an activity's queue of for-result starts and feed
 * the child's result back, while tap and find locate views by their exact visible text.
 */
package com.lorronia.rentongo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.RegisterUserInput;
import com.lorronia.rentongo.model.TravelCalculationInput;
import com.lorronia.rentongo.model.TravelCreateOrderInput;
import com.lorronia.rentongo.model.TravelPaymentStatusInput;
import com.lorronia.rentongo.model.WalletUpdateInput;
import com.lorronia.rentongo.server.Start;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** A user's steps through the travel booking, shared by the travel tests. */
public final class TravelSteps {

    private TravelSteps() {
    }

    /** From the launcher to the landing screen, with Bangalore picked on the get-started screen. */
    public static LandingActivity landing() throws Exception {
        Start.device();
        return Screens.landing("Bangalore");
    }

    /** The landing screen's travel card, which opens the time picker. */
    public static LandingActivity timePicker() throws Exception {
        LandingActivity landing = landing();
        landing.findViewById(R.id.ripple_travel).performClick();
        Start.advance(2);
        return landing;
    }

    /** Picks the day so many days from today on the picker's calendar, then the time. */
    public static void pick(Activity screen, int daysAhead, int hour, int minute, boolean pm) throws Exception {
        // Opening the date picker shows a dialog, and the calendar view is taken from the latest
        // dialog.
        screen.findViewById(R.id.travel_relative_date_picker).performClick();
        Start.advance(1);
        View calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The calendar is treated as a grid of 7 columns and 8 rows. Row 0 holds the header, whose
        // right-most cell is touched to move a month ahead, and the days start at row 2.
        float cell = calendar.getWidth() / 7f, row = calendar.getHeight() / 8f;
        // Starts from the first of the current month and moves ahead until the month matches the
        // target, so a day in the current month needs no moves. Only the month is compared, so
        // daysAhead must stay under a year.
        for (; month.get(Calendar.MONTH) != day.get(Calendar.MONTH); month.add(Calendar.MONTH, 1)) {
            touch(calendar, 6.5f * cell, 0.5f * row);
        }
        // The cell index counts the blank cells before the 1st, then adds the day minus one.
        // Example: if the 1st is a Wednesday and weeks start on Sunday, the offset is (4-1+7)%7 =
        // 3, so day 10 is index 12, which is column 5 in row 2+1 = 3.
        int at = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Touches the centre of that cell.
        touch(calendar, (at % 7 + 0.5f) * cell, (2 + at / 7 + 0.5f) * row);
        ((NumberPicker) screen.findViewById(R.id.hour_picker)).setValue(hour);
        ((NumberPicker) screen.findViewById(R.id.min_picker)).setValue(minute);
        ((NumberPicker) screen.findViewById(R.id.string_picker)).setValue(pm ? 1 : 0);
    }

    /**
     * A down event and an up event 50 ms later at the same point, which the view handles as a tap
     * there.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pickup and drop-off at 10 AM so many days ahead; returns the travel map it opens. */
    public static TravelActivity map(int pickupDays, int dropDays) throws Exception {
        // Both picks run on the same landing screen. The pickup confirm must come before the
        // second pick, which then sets the drop-off.
        LandingActivity landing = timePicker();
        pick(landing, pickupDays, 10, 0, false);
        landing.findViewById(R.id.confirm_pickup).performClick();
        pick(landing, dropDays, 10, 0, false);
        landing.findViewById(R.id.confirm_dropoff).performClick();
        return (TravelActivity) Start.follow(landing, 3);
    }

    /** Sets the location under the map's centre and waits for the owners there. */
    public static void setLocation(TravelActivity travel) throws Exception {
        travel.findViewById(R.id.set_location_text_view).performClick();
        // Waits until travel.screenType becomes 1, which the callers take as the owners' markers
        // being on the map.
        SignInTest.until(() -> travel.screenType == 1);
    }

    /** Taps the owner's point on the map. */
    public static void tapOwner(TravelActivity travel, double latitude, double longitude) throws Exception {
        for (Marker marker : travel.mapCall.getMap().getMarkers()) {
            // Coordinates are compared with ==, so callers must pass exactly the values the server
            // gave each marker.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                travel.mapCall.getMap().performMarkerClick(marker);
                Start.advance(2);
                return;
            }
        }
        throw new AssertionError("no point at " + latitude + "," + longitude);
    }

    /** On the review step: agrees to the terms and confirms. */
    public static void agreeAndConfirm(TravelActivity travel) throws Exception {
        ((CheckBox) travel.findViewById(R.id.tnc_checkbox)).setChecked(true);
        travel.findViewById(R.id.btn_confirm_booking).performClick();
        Start.advance(2);
    }

    /** A customer of the server (with the email that a payment needs), with this much in the wallet from a paid top-up. */
    public static void register(String mobile, long wallet) throws Exception {
        // The host is created but never shown, and serves only as context and callback for the
        // calls.
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).create().get();
        // get() blocks on each call, so the OTP is requested before it is verified and the user is
        // registered before the top-up.
        new ApiCallAsyncTask("receiveOtp", mobile, host, host).execute().get();
        // TestServer.otp gives the code the server issued for this number.
        new ApiCallAsyncTask(host, host, "verifyOtp", mobile, TestServer.otp(mobile)).execute().get();
        RegisterUserInput customer = new RegisterUserInput();
        customer.setMobileNum(mobile);
        customer.setName("Asha Rao");
        // An email is set because the payment step needs one.
        customer.setEmail("asha@mail.example");
        new ApiCallAsyncTask(host, host, "registerUser", new Gson().toJson(customer)).execute().get();
        WalletUpdateInput topUp = new WalletUpdateInput();
        topUp.setUserName(mobile);
        topUp.setAmmount(wallet);
        topUp.setPaymentId("TOPUP-" + mobile);
        topUp.setPaymentStatus("PS");
        // The top-up id is marked paid on the server before walletUpdate sends it, so the wallet
        // is credited with the amount.
        TestServer.markPaid("TOPUP-" + mobile);
        new ApiCallAsyncTask(host, host, "walletUpdate", new Gson().toJson(topUp)).execute().get();
    }

    /**
     * Meanwhile the signed-in rider books Honda Activa 5G at RideHub Koramangala for two days from
     * 20 days on, paid from the wallet; returns the order.
     */
    public static long paidFromWallet() throws Exception {
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).create().get();
        // Starts 20 days from now at the current time of day and lasts two days, with 86400000 ms
        // per day.
        long start = System.currentTimeMillis() + 20 * 86400000L;
        TravelCreateOrderInput order = new TravelCreateOrderInput(101, 1, start, start + 2 * 86400000L, "selfPickup", null, null);
        // Uses the mobile number of the first stored CustomerDetail, so a customer must already be
        // signed in on the device.
        String mobile = ((CustomerDetail) new CustomerDetail().listAll().get(0)).getMobileNum();
        // The returned order id ties the next two calls to this order: the calculation with the
        // wallet applied, then the status update with the wallet as the method.
        long orderId = new ApiCallAsyncTask("travelCreateOrder", host, host, new Gson().toJson(order), mobile).execute().get()
                .getCreateOrderPayload().getOrderId();
        TravelCalculationInput wallet = new TravelCalculationInput();
        wallet.setWalletApplicable(true);
        new ApiCallAsyncTask(host, host, "travelPaymentCalculation", new Gson().toJson(wallet), orderId).execute().get();
        new ApiCallAsyncTask(host, host, "travelPaymentStatusUpdate", new Gson().toJson(new TravelPaymentStatusInput("RogWallet", "PS")), orderId)
                .execute().get();
        return orderId;
    }

    /** Signs in with the OTP on the sign-in screen that the activity started, and returns to it. */
    public static void signIn(Activity from, String mobile) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(from, SignInActivity.class);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        SignInTest.verifiedOtp(signIn, mobile);
        // The sign-in screen finishes itself once the OTP is verified, and only then are its
        // result code and data handed back.
        SignInTest.until(signIn::isFinishing);
        finish(from, started.intent, signIn);
    }

    /** Runs the activity that a screen started for a result and hands the result back. */
    public static Activity runForResult(Activity from, Class<? extends Activity> type) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls until the start appears. The array keeps the intent once the lambda finds it,
        // because startedForResult empties the queue and later polls would find nothing.
        SignInTest.until(() -> started[0] != null || (started[0] = startedForResult(from, type)) != null);
        Activity next = Robolectric.buildActivity(type, started[0].intent).setup().get();
        finish(from, started[0].intent, next);
        return next;
    }

    /** The last start of an activity of this type for a result (the list holds other starts too). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult found = null;
        // Reads every queued for-result start, which empties the queue, and keeps the last one
        // whose component is this type. Returns null if there is none.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    private static void finish(Activity from, Intent intent, Activity finished) throws Exception {
        // Delivers the child's result code and data to the starting activity as if the child had
        // returned them.
        shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Start.advance(3);
    }

    /** The view of the fragment that the travel screen shows. */
    public static View shown(TravelActivity travel) {
        Fragment fragment = travel.getSupportFragmentManager().findFragmentById(R.id.frame_travel_inventory);
        return fragment.getView();
    }

    /** Taps the view that shows this text, or the nearest clickable parent of it. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the view under this root that shows this text, or the nearest clickable parent of it. */
    public static void tap(View root, String text) {
        // Climbs from the matched view to its nearest clickable ancestor, because texts inside
        // rows are often not clickable themselves. Fails with the visible texts listed if no view
        // matched.
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("nothing to tap with " + text + " in " + Start.texts(root));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Hidden views and their whole subtrees are skipped, so only text the user can see is
        // tapped.
        if (!view.isShown()) {
            return null;
        }
        // Matches the trimmed text exactly. The search is depth-first, so the first match in child
        // order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

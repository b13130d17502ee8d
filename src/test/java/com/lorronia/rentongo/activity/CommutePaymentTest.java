/*
 * Takes a signed-in rider through the payment step and the booked ride's screen, against the
 * server. payFor brings the map up to the pay button with the wallet balance loaded. pay then
 * chooses the 30-minute pickup, a payment option and the pay button, in that order. Online
 * payments are finished by building the started payment screen and handing its result back through
 * CommuteUser.finishStarted; the server is never told the ids used here are paid, so each one ends
 * as a failure. The default time zone that clockAt changes is put back after every test.
 */
package com.lorronia.rentongo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.instamojo.android.activities.PaymentDetailsActivity;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.model.CustomerDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static com.lorronia.rentongo.activity.CommuteUser.texts;
import static com.lorronia.rentongo.activity.SignInTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a commute ride, the booked ride's screen and its cancelling. */
@RunWith(RobolectricTestRunner.class)
public class CommutePaymentTest {

    /**
     * Saved at construction, before clockAt changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** A signed-in rider at the payment screen for the first vehicle at the centre. */
    private static CommuteActivity payFor(CustomerDetail customer, String centre) throws Exception {
        // Signed in on the device first, so confirming goes straight to payment without the
        // sign-in screen.
        CommuteUser.signIn(customer);
        CommuteUser.clockAt(12);
        CommuteActivity map = CommuteUser.openMap();
        CommuteUser.setLocation(map);
        CommuteUser.tapCentre(map, centre);
        CommuteUser.pickVehicle(map);
        CommuteUser.confirm(map);
        // The wallet text is filled once the balance has come back, and the payment options are
        // used only after this.
        until(() -> ((TextView) map.findViewById(R.id.wallet_text_view)).length() > 0);
        return map;
    }

    private static void pay(CommuteActivity map, int option) {
        // The pickup card is chosen before the option, because the cash test shows that pay is
        // refused without a pickup method.
        map.findViewById(R.id.card_payment_30_min).performClick();
        map.findViewById(option).performClick();
        map.findViewById(R.id.commute_pay_button).performClick();
    }

    @Test
    public void cashBooksAtOnceAndTheBookedRideCanBeCancelled() throws Exception {
        CommuteActivity map = payFor(CommuteUser.signUp(CommuteUser.newMobile()), "MG Road Metro");
        // Nothing is chosen yet, so pay is refused with a toast.
        map.findViewById(R.id.commute_pay_button).performClick();
        assertEquals("Choose pickup method", ShadowToast.getTextOfLatestToast());
        // The 10-minute pickup alone turns the button to Confirm and books with cash, with no
        // payment dialog.
        map.findViewById(R.id.card_payment_10_min).performClick();
        assertEquals("Confirm", ((TextView) map.findViewById(R.id.commute_pay_button)).getText().toString());
        map.findViewById(R.id.commute_pay_button).performClick();
        until(() -> map.findViewById(R.id.confirm_cancel) != null);

        List<String> booked = texts(map);
        // Just after booking a 10-minute pickup, the countdown reads 09, one under the window.
        assertTrue(booked.toString(), booked.containsAll(Arrays.asList("MG Road Metro", "Before 9 pm", "Cash on drop-off", "09", "mins",
                "Any of our 3 locations in Bangalore")));
        // The centre may hand out either of its vehicles, so either name with its matching number
        // plate passes.
        assertTrue(booked.toString(), booked.contains("Honda Activa 5G") && booked.contains("KA01AB1001")
                || booked.contains("TVS Jupiter") && booked.contains("KA01EF3001"));
        assertTrue(booked.toString(), ((TextView) map.findViewById(R.id.confirm_date_of_booking)).getText().toString().startsWith("Today, "));
        assertTrue(booked.toString(), ((TextView) map.findViewById(R.id.confirm_pickup_time)).getText().toString().matches("\\d\\d:\\d\\d [ap]m"));
        assertTrue(booked.toString(), ((TextView) map.findViewById(R.id.booking_id)).getText().toString().matches("\\d+"));

        map.findViewById(R.id.confirm_get_direction).performClick();
        // Directions are started on the application, so the intent is read from the application's
        // shadow and not the activity's.
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=12.9716, 77.5946&daddr=12.9756,77.6066", directions.getDataString());

        // The device is turned: the booked screen is made anew and counts down there. Frames come
        // only as the test moves the clock, so the new map's loading animation does not run it on.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // The activity's controller is read from a private field of its shadow, so the activity
        // can be recreated as a rotation would do.
        ActivityController<CommuteActivity> device = ReflectionHelpers.getField(shadowOf(map), "controller");
        CommuteActivity turned = device.recreate().get();
        // 61 seconds of main-looper time take the countdown one minute down, from 09 to 08, on the
        // recreated screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("08", ((TextView) turned.findViewById(R.id.confirm_progress_text)).getText().toString());

        turned.findViewById(R.id.confirm_cancel).performClick();
        assertTrue(CommuteUser.dialogTexts().contains("Do you really want to cancel the ride?"));
        // Confirming in the dialog cancels the ride. The screen then offers to book again, and
        // that starts a new map screen.
        CommuteUser.dialogButton(DialogInterface.BUTTON_POSITIVE);
        until(() -> turned.findViewById(R.id.book_again_text_view) != null);
        assertTrue(texts(turned).toString(), texts(turned).contains("Your ride is cancelled"));
        turned.findViewById(R.id.book_again_text_view).performClick();
        assertEquals(CommuteActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletPaysAndCancellingRefundsTheDepositLessTheCharge() throws Exception {
        CustomerDetail customer = CommuteUser.signUp(CommuteUser.newMobile());
        // The wallet holds 600 before the ride, paid through an id the server has already been
        // told is paid.
        CommuteUser.topUp(customer.getMobileNum(), 600);
        CommuteActivity map = payFor(customer, "Koramangala");
        pay(map, R.id.payment_linear_wallet);
        // The wallet option shows the balance of 600, and its dialog warns of the 30-minute block.
        assertTrue(texts(map).toString(), texts(map).contains("(Rs 600)"));
        assertTrue(CommuteUser.dialogTexts().toString(), CommuteUser.dialogTexts().containsAll(Arrays.asList("RentOnGo wallet selected!",
                "The vehicle will be blocked for 30 minutes only. Please pick up before time to avoid cancellation charges of Rs. 50")));
        CommuteUser.dialogButton(DialogInterface.BUTTON_POSITIVE);
        until(() -> map.findViewById(R.id.confirm_cancel) != null);
        // After booking, 500 of the 600 is shown, and the countdown of the 30-minute window reads
        // 29.
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Koramangala", "WALLET", "Rs 500", "29")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("28", ((TextView) map.findViewById(R.id.confirm_progress_text)).getText().toString());

        map.findViewById(R.id.confirm_cancel).performClick();
        CommuteUser.dialogButton(DialogInterface.BUTTON_POSITIVE);
        until(() -> map.findViewById(R.id.cancel_text_view) != null);
        // Cancelling refunds the 500 less a 20 charge: 500 - 20 = 480 goes back to the wallet.
        assertEquals("Cancellation charge is Rs.20,\nRs.480 will be returned to your wallet.",
                ((TextView) map.findViewById(R.id.cancel_text_view)).getText().toString());
    }

    @Test
    public void onlinePaymentsThatStayUnpaidSayTheyFailed() throws Exception {
        CustomerDetail customer = CommuteUser.signUp(CommuteUser.newMobile());
        CommuteActivity map = payFor(customer, "Indiranagar");
        pay(map, R.id.payment_linear_online_gateway);
        assertTrue(CommuteUser.dialogTexts().contains("Online mode selected!"));
        // This id is never marked paid on the server, so the payment screen's result leads to the
        // failure toast.
        PaymentDetailsActivity.setPaymentID("mojo-" + customer.getMobileNum());
        CommuteUser.dialogButton(DialogInterface.BUTTON_POSITIVE);
        CommuteUser.finishStarted(map, PaymentDetailsActivity.class);
        // The failure is reported after the server answers, so the toast is waited for before it
        // is asserted.
        until(() -> "Payment failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment failed, please try again", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.payment_linear_paytm).performClick();
        map.findViewById(R.id.commute_pay_button).performClick();
        assertTrue(CommuteUser.dialogTexts().contains("Paytm wallet selected!"));
        CommuteUser.dialogButton(DialogInterface.BUTTON_POSITIVE);
        TextView otp = map.findViewById(R.id.paytm_otp_edit_text);
        until(otp::isShown);
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Enter the OTP sent by Paytm to", customer.getMobileNum())));
        // A wrong OTP marks the field with an error and leaves the field shown.
        otp.setText("000000");
        map.findViewById(R.id.paytm_verify_text_view).performClick();
        until(() -> otp.getError() != null);
        assertEquals("Enter valid otp", otp.getError().toString());
        // The OTP the server last sent to the rider's number passes and hides the field. The order
        // was still never paid, so the transaction fails.
        otp.setText(TestServer.otp(customer.getMobileNum()));
        map.findViewById(R.id.paytm_verify_text_view).performClick();
        until(() -> !otp.isShown());
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponsApplyAndRemoveAndUnpaidMoneyLeavesTheWalletAsItWas() throws Exception {
        CommuteActivity map = payFor(CommuteUser.signUp(CommuteUser.newMobile()), "MG Road Metro");
        TextView coupon = map.findViewById(R.id.coupon_edit_text);
        coupon.setText("RIDE5");
        map.findViewById(R.id.apply_text_view).performClick();
        // An unknown code clears the field and shows a toast.
        until(() -> coupon.length() == 0);
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast());
        coupon.setText("RIDE50");
        map.findViewById(R.id.apply_text_view).performClick();
        // A valid code locks the field and turns Apply into Remove. Pressing it again removes the
        // coupon and unlocks the field.
        until(() -> !coupon.isEnabled());
        assertEquals("Coupon applied successfully! Discount will be applied at the time of final billing", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("Remove", "Rs.50 off on this ride")));
        map.findViewById(R.id.apply_text_view).performClick();
        until(coupon::isEnabled);
        assertEquals("Coupon removed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(map).toString(), texts(map).contains("Apply"));

        map.findViewById(R.id.card_payment_30_min).performClick();
        map.findViewById(R.id.payment_linear_wallet).performClick();
        // The new rider's balance is 0, so choosing the wallet asks for money first.
        assertEquals("Please add money to proceed", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.add_more_layout).performClick();
        Dialog addMore = ShadowDialog.getLatestDialog();
        TextView amount = addMore.findViewById(R.id.add_more_edit_text);
        amount.setText("5");
        addMore.findViewById(R.id.add_text_view).performClick();
        // The add-more dialog rejects 5 as not above 10, before any payment starts.
        assertEquals("Enter the amount greater than Rs 10", amount.getError().toString());
        amount.setText("600");
        // nanoTime gives an id the server has never been told about, so this top-up stays unpaid.
        PaymentDetailsActivity.setPaymentID("mojo-add-" + System.nanoTime());
        addMore.findViewById(R.id.add_text_view).performClick();
        CommuteUser.finishStarted(map, PaymentDetailsActivity.class);
        until(() -> "Payment failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment failed, please try again", ShadowToast.getTextOfLatestToast());
        // The failed top-up leaves the shown balance at 0.
        assertTrue(texts(map).toString(), texts(map).contains("(Rs 0)"));
    }
}

/*
 * Runs a travel booking through payment and beyond, with TravelSteps driving the screens and
 * TestServer holding payment state. toPayment brings a newly registered customer to the payment
 * step for self pickup. From there the tests apply and remove coupons and fail then pass gateway
 * payments. They also pay from the wallet while a second booking drains it, and cancel with the
 * refund table. The fixed screen qualifier gives every run the same layout for text and tap
 * lookups.
 */
package com.lorronia.rentongo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.instamojo.android.activities.PaymentDetailsActivity;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.activity.SignInTest;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.activity.TravelSteps;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for a travel booking, the booked screen, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelPaymentTest {

    /**
     * Reads texts only from the step currently shown, not from the whole activity.
     */
    private static List<String> texts(TravelActivity travel) {
        return Start.texts(TravelSteps.shown(travel));
    }

    /** From the time picker to the payment screen for self pickup of a vehicle at the owner's point. */
    private static TravelActivity toPayment(int days, double latitude, double longitude, String vehicle, String mobile, long wallet)
            throws Exception {
        // The second argument is two more than the first; the payment step later shows 2 Days.
        TravelActivity travel = TravelSteps.map(days, days + 2);
        // The customer is registered with the given wallet amount before the location and owner
        // are chosen.
        TravelSteps.register(mobile, wallet);
        TravelSteps.setLocation(travel);
        TravelSteps.tapOwner(travel, latitude, longitude);
        TravelSteps.tap(travel, vehicle);
        Start.advance(1);
        travel.findViewById(R.id.travel_self_pickup).performClick();
        Start.advance(2);
        TravelSteps.agreeAndConfirm(travel);
        TravelSteps.signIn(travel, mobile);
        return travel;
    }

    private static void payByInstamojo(TravelActivity travel, String paymentId) throws Exception {
        // The gateway activity returns the id set here. TestServer.markPaid decides whether that
        // id counts as paid.
        PaymentDetailsActivity.setPaymentID(paymentId);
        travel.findViewById(R.id.btn_travel_pay).performClick();
        // runForResult plays the gateway activity and hands its result back to the travel screen.
        TravelSteps.runForResult(travel, PaymentDetailsActivity.class);
    }

    @Test
    public void couponsAndUnpaidGatewaysKeepThePaymentUntilAPaidOne() throws Exception {
        TravelActivity travel = toPayment(10, 12.9719, 77.6412, "Suzuki Access 125", "9800000401", 0);
        SignInTest.until(() -> texts(travel).contains("2 Days"));
        // The total adds up: 1040 rental plus 21 fee plus 125 GST plus 1000 gives Rs 2186.
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Suzuki Access 125", "Rs 1040",
                "Convenience fee", "Rs 21", "GST", "Rs 125", "Rs 2186", "Rs 1000", "Pay Rs 2186")));

        TextView coupon = TravelSteps.shown(travel).findViewById(R.id.coupon_edit_text);
        View apply = TravelSteps.shown(travel).findViewById(R.id.apply_text_view);
        coupon.setText("MONSOON");
        apply.performClick();
        SignInTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast());
        coupon.setText("TRAVEL10");
        apply.performClick();
        SignInTest.until(() -> texts(travel).contains("Remove"));
        assertEquals("Coupon applied successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Coupon discount", "Rs 104",
                "10% off the rental, up to Rs.300", "Pay Rs 2082")));
        // The same view now removes the coupon: it reads Remove while a coupon is applied and
        // Apply after removal.
        apply.performClick();
        SignInTest.until(() -> texts(travel).contains("Apply"));
        assertEquals("Coupon removed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(travel).toString(), texts(travel).contains("Pay Rs 2186"));

        // This id was never marked paid, so the payment fails and the payment step stays.
        payByInstamojo(travel, "IM-UNPAID-401");
        SignInTest.until(() -> "Payment failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment failed, please try again", ShadowToast.getTextOfLatestToast());
        // The other gateway option also fails here.
        TravelSteps.tap(travel, "Paytm");
        SignInTest.until(() -> "Payment Transaction Failed ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());
        // The title shows the screen is still on the payment step after both failures.
        assertEquals("Payment", travel.actionBarTravelMap.getTitle().toString());

        // The id is marked paid before the gateway returns it, so this payment succeeds and the
        // booked screen follows.
        TestServer.markPaid("IM-PAID-401");
        payByInstamojo(travel, "IM-PAID-401");
        SignInTest.until(() -> texts(travel).contains("Booking ID"));
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Suzuki Access 125", "Wheels Indiranagar")));
    }

    @Test
    public void walletPaidBookingShowsItsDetailsAndCancelsWithTheRefundTable() throws Exception {
        TravelActivity travel = toPayment(12, 12.934, 77.622, "Honda Activa 5G", "9800000402", 2000);
        // With Rs. 2000 in the wallet, a dialog offers to pay from it once the payment step opens.
        SignInTest.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Start.describe(travel), Start.describe(travel).contains("Hi! Looks like you have Rs. 2000 in your wallet!"));
        TravelSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        SignInTest.until(() -> texts(travel).contains("Confirm booking"));
        // The wallet covers the whole amount, so Rs 0 is left to pay.
        assertTrue(texts(travel).toString(), texts(travel).containsAll(Arrays.asList("Honda Activa 5G", "Rs 898",
                "Paid from wallet", "Rs 1024", "Rs 0", "To Vendor")));

        // Meanwhile the same wallet paid for another booking: what is left is too little, and the app says so.
        long other = TravelSteps.paidFromWallet();
        // Clearing toasts means the assertion below sees only this pay attempt's toast.
        ShadowToast.reset();
        travel.findViewById(R.id.btn_travel_pay).performClick();
        // The pay animation hiding marks the end of the attempt.
        SignInTest.until(() -> !TravelSteps.shown(travel).findViewById(R.id.pay_animation).isShown());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // That booking is cancelled and its refund goes back to the wallet, which then pays for this one.
        SignInActivity elsewhere = Robolectric.buildActivity(SignInActivity.class).create().get();
        // get() blocks until the cancel has run, so the refund is in the wallet before paying
        // again.
        new ApiCallAsyncTask(elsewhere, elsewhere, "cancelTravelRide", other).execute().get();
        travel.findViewById(R.id.btn_travel_pay).performClick();
        SignInTest.until(() -> texts(travel).contains("Booking ID"));
        List<String> booked = texts(travel);
        assertTrue(booked.toString(), booked.containsAll(Arrays.asList("Honda Activa 5G", "RideHub Koramangala", "10:00 am")));
        travel.findViewById(R.id.confirm_get_direction).performClick();
        Intent directions = shadowOf(travel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions link ends at the owner coordinates passed to toPayment.
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("&daddr=12.934,77.622"));

        travel.findViewById(R.id.confirm_cancel).performClick();
        Start.advance(1);
        View table = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Tapping cancel first shows the refund table, before anything is cancelled.
        assertTrue(Start.texts(table).toString(), Start.texts(table).containsAll(Arrays.asList("Within a day of pickup", "100%",
                "1 day before pickup", "40%", "2 days before pickup", "20%", "5 days before pickup", "5%")));
        TravelSteps.tap(table, "No");
        // No closes the table without cancelling, so the second tap must open it again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        travel.findViewById(R.id.confirm_cancel).performClick();
        Start.advance(1);
        TravelSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes, cancel");
        SignInTest.until(() -> texts(travel).contains("Your ride is cancelled"));
        // The charge and the refund add up to what the wallet paid: 52 plus 972 is 1024.
        assertTrue(texts(travel).toString(), texts(travel).contains("Cancellation charge is Rs.52,\nRs.972 will be returned to your wallet."));
    }
}

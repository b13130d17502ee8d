/*
 * Checks the wallet screen opened from the landing menu. SignedIn signs a fresh number in and
 * calls server APIs directly, and TestServer decides which payment ids count as paid. Money is
 * credited by calling walletUpdate with an id marked paid beforehand; the screen's balance,
 * history rows and history date are then read back. Adding money through the screen goes through
 * addMoney, which builds the payment activity from the intent the app started and returns its
 * result to the landing activity. With no active network, the history falls back to the stored
 * copy.
 */
package com.lorronia.rentongo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.instamojo.android.activities.PaymentDetailsActivity;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.TestServer;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, from the menu: balance, history (stored copy first), adding money through Instamojo. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    /**
     * Reads the balance as the screen formats it, with one decimal place, as in "150.0".
     */
    private static String balance(Activity landing) {
        return ((TextView) landing.findViewById(R.id.wallet_amt_txt)).getText().toString();
    }

    @Test
    public void walletShowsTheBalanceAndHistoryAndTheStoredHistoryOffline() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543220");
        // Each pair is a payment id and an amount. The id is marked paid first so the credit is
        // accepted, giving 100 + 50 = 150.
        for (String[] paid : new String[][]{{"MOJO-A", "100"}, {"MOJO-B", "50"}}) {
            TestServer.markPaid(paid[0]);
            SignedIn.call("walletUpdate", "{\"ammount\":" + paid[1] + ",\"paymentStatus\":\"PS\",\"paymentId\":\"" + paid[0] + "\",\"userName\":\"9876543220\"}");
        }
        SignedIn.menu(landing, R.id.menu_wallet_ripple);
        // The balance is read only after the loading animation hides, which is when the server
        // reply has been applied.
        SignedIn.until(() -> !landing.findViewById(R.id.wallet_animation).isShown());
        assertEquals("150.0", balance(landing));

        landing.findViewById(R.id.load_history_layout).performClick();
        SignedIn.until(() -> !landing.findViewById(R.id.history_animation).isShown());
        List<String> rows = Arrays.asList("Money added to wallet (MOJO-A)", "+ Rs 100.0", "Money added to wallet (MOJO-B)", "+ Rs 50.0");
        List<String> texts = Start.texts(landing.findViewById(R.id.transaction_recycler_view));
        assertTrue(texts.toString(), texts.containsAll(rows));
        // A second click on the same layout collapses the history list.
        landing.findViewById(R.id.load_history_layout).performClick();
        assertFalse(landing.findViewById(R.id.transaction_recycler_view).isShown());

        // With no active network, a new landing activity is built so the wallet opens from scratch
        // without a server reply.
        shadowOf((ConnectivityManager) landing.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        SignedIn.menu(again, R.id.menu_wallet_ripple);
        again.findViewById(R.id.load_history_layout).performClick();
        // One advance lets the stored history fill the list.
        Start.advance(1);
        texts = Start.texts(again.findViewById(R.id.transaction_recycler_view));
        assertTrue(texts.toString(), texts.containsAll(rows));
        // Being offline also starts NoInternetActivity, while the stored rows stay on screen.
        assertEquals(NoInternetActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs under the German locale to check that history dates still show an English ordinal
     * suffix on the day, followed by a month word, a comma, and an hh:mm time.
     */
    @Test
    @Config(qualifiers = "de")
    public void historyOnADeviceInGermanShowsItsEntriesWithTheirDates() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543222");
        TestServer.markPaid("MOJO-C");
        SignedIn.call("walletUpdate", "{\"ammount\":100,\"paymentStatus\":\"PS\",\"paymentId\":\"MOJO-C\",\"userName\":\"9876543222\"}");
        SignedIn.menu(landing, R.id.menu_wallet_ripple);
        landing.findViewById(R.id.load_history_layout).performClick();
        SignedIn.until(() -> !landing.findViewById(R.id.history_animation).isShown());

        List<String> texts = Start.texts(landing.findViewById(R.id.transaction_recycler_view));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Money added to wallet (MOJO-C)", "+ Rs 100.0")));
        String date = ((TextView) landing.findViewById(R.id.history_date_text_view)).getText().toString();
        // The pattern only requires non-space words in the month and am/pm slots, so localized
        // words for those pass.
        assertTrue(date, date.matches("\\d+(st|nd|rd|th) \\S+, \\d\\d:\\d\\d \\S+"));
    }

    /** Add money from the button, pay on Instamojo's screen; the payment ends with the given id. */
    private static void addMoney(LandingActivity landing, String amount, String paymentID) throws Exception {
        // The floating button opens the amount dialog, which is then the latest dialog shown.
        landing.findViewById(R.id.fab_wallet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_more_edit_text)).setText(amount);
        dialog.findViewById(R.id.add_text_view).performClick();
        // Waits until the app has started the payment activity for a result, which happens only
        // after its server calls finish.
        SignedIn.until(() -> shadowOf(landing).peekNextStartedActivityForResult() != null);
        // The payment activity ends with the id set here, so it must be set before that activity
        // is built. Whether the payment counts as paid depends on TestServer.markPaid.
        PaymentDetailsActivity.setPaymentID(paymentID);
        ShadowActivity.IntentForResult payment = shadowOf(landing).getNextStartedActivityForResult();
        Activity paymentScreen = Robolectric.buildActivity(PaymentDetailsActivity.class, payment.intent).setup().get();
        // The payment screen's result code and intent are delivered to the landing activity as if
        // that screen had returned.
        shadowOf(landing).receiveResult(payment.intent, shadowOf(paymentScreen).getResultCode(), shadowOf(paymentScreen).getResultIntent());
        // Waiting for the animation to hide lets the app finish checking the payment and update
        // the balance.
        SignedIn.until(() -> !landing.findViewById(R.id.wallet_animation).isShown());
    }

    @Test
    public void addingMoneyThatStaysUnpaidKeepsTheBalanceAndSaysSo() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543221");
        SignedIn.menu(landing, R.id.menu_wallet_ripple);
        landing.findViewById(R.id.fab_wallet).performClick();
        EditText amount = ShadowDialog.getLatestDialog().findViewById(R.id.add_more_edit_text);
        amount.setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_text_view).performClick();
        // 5 is below the Rs 10 minimum, so the field shows an error and no payment starts.
        assertEquals("Enter the amount greater than Rs 10", amount.getError().toString());
        // Dismissing this dialog leaves no stale one for addMoney, which takes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        addMoney(landing, "200", "MOJO-UNPAID");
        // MOJO-UNPAID was never marked paid, so the payment fails and the balance stays 0.0.
        assertEquals("Payment failed, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", balance(landing));

        // Only after this mark does the next payment count, taking the balance from 0.0 to 300.0.
        TestServer.markPaid("MOJO-PAID");
        addMoney(landing, "300", "MOJO-PAID");
        assertEquals("Payment is successful", ShadowToast.getTextOfLatestToast());
        assertEquals("300.0", balance(landing));
    }
}

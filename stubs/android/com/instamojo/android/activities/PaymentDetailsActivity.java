package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Instamojo SDK's payment screen, started with the order in the extra "order".
 * No payment can be made here, so it ends at once, cancelled and with no payment id. Only a test's
 * own call to setPaymentID makes the next payment end with that id in the extra "paymentID".
 */
public class PaymentDetailsActivity extends Activity {

    private static String nextPaymentID;

    /** For tests: the payment id that the next payment ends with. */
    public static void setPaymentID(String paymentID) {
        nextPaymentID = paymentID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextPaymentID != null && getIntent().getSerializableExtra("order") != null) {
            setResult(RESULT_OK, new Intent().putExtra("paymentID", nextPaymentID));
            nextPaymentID = null;
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

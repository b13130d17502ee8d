/*
 * Opens no payment page and ignores the activity, both flags and the certificate, unlike Paytm's
 * SDK; a response set through the static setTransactionResponse is used once, by whichever
 * instance transacts next.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Paytm payment SDK's PaytmPGService. No payment can be made here, so every
 * transaction, staging or production, ends cancelled, on the main thread. Only a test's own call
 * to setTransactionResponse makes the next transaction answer with a response (such as a paid
 * one, RESPCODE "01"), which then carries the order's ORDERID.
 */
public class PaytmPGService {

    private static Bundle nextResponse;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /** For tests: the response that the next transaction answers with. */
    public static void setTransactionResponse(Bundle response) {
        nextResponse = response;
    }

    /** The client certificate is not needed here. */
    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Activity activity, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = nextResponse;
        nextResponse = null;
        final String orderId = order.params.get("ORDER_ID");
        Log.i("PaytmPGService", "Transaction for order " + orderId + " of " + order.params.get("TXN_AMOUNT"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.putString("ORDERID", orderId);
                    callback.onTransactionResponse(response);
                } else {
                    Bundle cancelled = new Bundle();
                    cancelled.putString("ORDERID", orderId);
                    callback.onTransactionCancel("Transaction cancelled", cancelled);
                }
            }
        });
    }
}

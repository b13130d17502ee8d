/*
 * Copies the given map; PaytmPGService here reads ORDER_ID and TXN_AMOUNT from that
 * package-private copy.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Paytm payment SDK's PaytmOrder: the order's parameters (MID, ORDER_ID,
 * TXN_AMOUNT, CHECKSUMHASH and the rest) as the app's server gave them.
 */
public class PaytmOrder {

    final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }
}

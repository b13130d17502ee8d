/*
 * Sends nothing to Instamojo, unlike the SDK's own Request; execute only checks order.isValid.
 */
package com.instamojo.android.network;

import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

/**
 * Stand-in for the Instamojo SDK's order Request: on a background thread it answers with the
 * order when the order is valid, or with a validation error.
 */
public class Request {

    private final Order order;
    private final OrderRequestCallBack callback;

    public Request(Order order, OrderRequestCallBack callback) {
        this.order = order;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (order.isValid()) {
                    callback.onFinish(order, null);
                } else {
                    callback.onFinish(order, new Errors.ValidationError(order));
                }
            }
        }).start();
    }
}

package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

/**
 * Stand-in for the Instamojo SDK's order request callback: the order made, or the error.
 */
public interface OrderRequestCallBack {
    void onFinish(Order order, Exception error);
}

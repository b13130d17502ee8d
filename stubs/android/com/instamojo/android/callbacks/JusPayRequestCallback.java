package com.instamojo.android.callbacks;

import android.os.Bundle;

/**
 * Stand-in for the Instamojo SDK's JusPayRequestCallback: the answer of a card payment request.
 */
public interface JusPayRequestCallback {
    void onFinish(Bundle bundle, Exception error);
}

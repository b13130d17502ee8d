// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which is not served: the
// crash-report kit given to Fabric.with, and logException, which writes the exception to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * Only logs; nothing is reported.
     */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}

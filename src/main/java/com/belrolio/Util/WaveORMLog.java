/*
 * Thin wrappers over android.util.Log; stack traces are logged at error level under the fixed tag
 * WaveORM.
 */
package com.belrolio.Util;

import android.util.Log;

/**
 * The ORM's log.
 */
public class WaveORMLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void printStackTrace(Exception e) {
        Log.e("WaveORM", Log.getStackTraceString(e));
    }
}

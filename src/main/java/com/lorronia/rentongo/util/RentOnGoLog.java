package com.lorronia.rentongo.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Utility class for printing logs in debug mode and silencing prints in release mode
 */
public class RentOnGoLog {

    /**
     * To make debug log prints, called when needed to print log
     * in stage and development environment
     *
     * @param logTag  - Class Log tag to easy identification
     * @param message - For debug message
     */
    public static void d(String logTag, String message) {
        // d and e print only outside production; in production they do nothing.
        if (!CommonUtil.isProduction()) {
            Log.d(logTag, message);
        }
    }

    /**
     * To make error log prints, called when needed to print log
     * in stage and development environment
     *
     * @param logTag  - Class Log tag to easy identification
     * @param message - For error message
     */
    public static void e(String logTag, String message) {
        if (!CommonUtil.isProduction()) {
            Log.e(logTag, message);
        }
    }

    /**
     * Method wrapper to display print stack trace when application in non production env
     *
     * @param e - Exception object
     */
    public static void printStackTrace(Exception e) {
        // Crashlytics receives the exception in both environments. Only the local stack print is
        // limited to non-production, where a null exception is ignored.
        if (!CommonUtil.isProduction()) {
            if (e != null) {
                e.printStackTrace();
                //e to Crashlytics
                Crashlytics.logException(e);
            }
        } else {
            Crashlytics.logException(e);
        }
    }

}

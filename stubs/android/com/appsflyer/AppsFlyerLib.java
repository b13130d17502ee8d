package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: logs the user id and each event it is given.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
        Log.i("AppsFlyer", "Customer user id: " + customerUserId);
    }

    /**
     * Only logs here; the real SDK reports the event to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "Event " + eventName + " " + eventValues + " of user " + customerUserId);
    }
}

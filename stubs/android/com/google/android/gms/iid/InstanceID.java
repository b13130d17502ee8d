package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID, which gives the push token. A token is made
 * once per install for each sender and scope, kept in the app's preferences and logged.
 */
public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * This stub makes a random UUID locally and stores it, with no network call, whereas Play
     * services fetches the token from its servers.
     */
    public String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(key, token).apply();
        }
        Log.i("InstanceID", "Token for " + key + ": " + token);
        return token;
    }
}

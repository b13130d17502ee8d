package com.google.android.gms.auth.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Google sign-in screen of Google Play services: it ends at once, signed in
 * only when a test has set an account, and cancelled otherwise.
 */
public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Auth.GoogleSignInApi.account != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}

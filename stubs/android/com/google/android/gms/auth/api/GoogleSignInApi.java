package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' GoogleSignInApi. This device has no Google account, so
 * sign-in answers "not signed in": the sign-in screen ends cancelled and the result holds no
 * account. Only a test's own call to setAccount gives an account to sign in with.
 */
public class GoogleSignInApi {

    GoogleSignInAccount account;

    /** For tests: the account that the next sign-ins answer with (null for none). */
    public void setAccount(GoogleSignInAccount account) {
        this.account = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInActivity.class);
    }

    /**
     * Data is ignored; the real API reads the result the sign-in screen put in it.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(account);
    }
}

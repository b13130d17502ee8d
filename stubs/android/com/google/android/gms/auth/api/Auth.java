package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Auth: the Google sign-in API and its service.
 */
public class Auth {

    public static final Api GOOGLE_SIGN_IN_API = new Api();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}

package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the outcome of a failed client
 * connection. The stand-in client connects at once on this device, so none is ever made.
 */
public class ConnectionResult {
}

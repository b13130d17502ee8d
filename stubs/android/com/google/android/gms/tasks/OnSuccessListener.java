package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnSuccessListener: receives the result of a Task.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

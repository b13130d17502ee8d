/*
 * Reports a named request's outcome: a response, an error object, or a network status code.
 */
package com.lorronia.rentongo.interfaces;

import android.content.Context;

public interface ApiResponse {
    void requestCompleted(String requestName, Object response);
    void errorCallBack(String requestName, Object errorObject);
    void networkError(Context context, String requestName, int statusCode);
}

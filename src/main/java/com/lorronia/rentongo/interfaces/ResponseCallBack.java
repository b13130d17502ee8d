/*
 * Success or error callback without a request name, carrying an untyped response object.
 */
package com.lorronia.rentongo.interfaces;

public interface ResponseCallBack {
    void requestCompleted(Object response);
    void errorCallBack(Object errorObject);
}

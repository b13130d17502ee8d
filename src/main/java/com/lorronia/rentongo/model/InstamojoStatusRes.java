/*
 * Wraps one three-state status field with a getter and setter.
 */
package com.lorronia.rentongo.model;

/**
 * Instamojo payment status: true when paid, false when failed, null while pending.
 */
public class InstamojoStatusRes {

    private Boolean status;

    /**
     * Returns the boxed value; using it as a plain boolean while it is null throws
     * NullPointerException.
     */
    public Boolean isStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}

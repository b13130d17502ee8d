/*
 * Holds a response made of two booleans, a success flag and a boolean payload, each false until
 * set.
 */
package com.lorronia.rentongo.model;

public class DeviceIdRes {
    private boolean success;
    private boolean payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Because the payload is a boolean it uses the is-prefix getter, unlike the responses with
     * object payloads that expose getPayload.
     */
    public boolean isPayload() {
        return payload;
    }

    public void setPayload(boolean payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "DeviceIdRes{" +
                "success=" + success +
                ", payload=" + payload +
                '}';
    }
}

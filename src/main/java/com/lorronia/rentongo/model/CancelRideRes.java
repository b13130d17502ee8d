/*
 * Holds a ride cancellation reply: a boolean statusMessage, a message and a CancelPayload with the
 * cancelled and refunded amounts as doubles. CancelPayload is an inner, non-static class, so it is
 * built from an outer instance, and serializing it also writes that outer reply.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

public class CancelRideRes  implements Serializable {

    private boolean statusMessage;
    private String message;
    private CancelPayload payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getMessage() {
        return message;
    }
    public CancelPayload getPayload() {
        return payload;
    }

    public void setPayload(CancelPayload payload) {
        this.payload = payload;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Includes CancelPayload's own toString, so both amounts show in one line, or payload=null
        // if none was set.
        return "CancelRideRes{" +
                "statusMessage=" + statusMessage +
                ", message='" + message + '\'' +
                ", payload=" + payload +
                '}';
    }

    public class CancelPayload implements Serializable{
        /**
         * Doubles, so amounts with fractions such as 149.5 keep them; both read 0.0 when unset.
         */
        private double cancelAmmount;
        private double refundedAmmount;

        public double getCancelAmmount() {
            return cancelAmmount;
        }

        public void setCancelAmmount(double cancelAmmount) {
            this.cancelAmmount = cancelAmmount;
        }

        public double getRefundedAmmount() {
            return refundedAmmount;
        }

        public void setRefundedAmmount(double refundedAmmount) {
            this.refundedAmmount = refundedAmmount;
        }

        @Override
        public String toString() {
            return "CancelPayload{" +
                    "cancelAmmount=" + cancelAmmount +
                    ", refundedAmmount=" + refundedAmmount +
                    '}';
        }
    }
}

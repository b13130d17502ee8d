/*
 * Serializable result of a travel cancellation: a success flag and a TravelCancel payload holding
 * two double amounts, one named for the cancellation charge and one for the refund.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

public class TravelCancelRes implements Serializable{

    private boolean success;
    private TravelCancel payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public TravelCancel getPayload() {
        return payload;
    }

    public void setPayload(TravelCancel payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "TravelCancelRes{" +
                "success=" + success +
                ", payload=" + payload +
                '}';
    }

    /**
     * As a non-static inner class it keeps a hidden reference to its TravelCancelRes, so
     * serializing a TravelCancel also writes that enclosing object, which works because the outer
     * class is Serializable too.
     */
    public class TravelCancel implements Serializable{

        /**
         * The two amounts are stored independently; nothing here checks that they add up to any
         * total or that they are non-negative.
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
            return "TravelCancel{" +
                    "cancelAmmount=" + cancelAmmount +
                    ", refundedAmmount=" + refundedAmmount +
                    '}';
        }
    }
}

/*
 * Wraps the result of creating a commute order: a boolean status flag and a nested payload that
 * holds an order id and a noInvenotry string.
 */
package com.lorronia.rentongo.model;

public class CommuteCreateOrderRes {
    private boolean statusMessage;
    private CommuteCreateOrderPayload payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public CommuteCreateOrderPayload getPayload() {
        return payload;
    }

    public void setPayload(CommuteCreateOrderPayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "CommuteCreateOrderRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing CommuteCreateOrderRes instance.
     * It has no toString, so the outer toString prints it as class name and hash.
     */
    public class CommuteCreateOrderPayload{
        private long orderId;
        private String noInvenotry;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getNoInvenotry() {
            return noInvenotry;
        }

        public void setNoInvenotry(String noInvenotry) {
            this.noInvenotry = noInvenotry;
        }
    }
}

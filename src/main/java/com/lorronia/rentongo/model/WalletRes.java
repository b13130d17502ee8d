/*
 * Holds a success flag and a payload with the balance, read as reply.getPayload().getAmount(); the
 * payload is null until set.
 */
package com.lorronia.rentongo.model;

/**
 * Wallet balance reply.
 */
public class WalletRes {

    private boolean success;
    private WalletPayload payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public WalletPayload getPayload() {
        return payload;
    }

    public void setPayload(WalletPayload payload) {
        this.payload = payload;
    }

    /**
     * The balance.
     */
    public class WalletPayload {
        /**
         * A double, like the amounts in WalletHistory; WalletPayload is inner, not static, so
         * building one in code needs reply.new WalletPayload().
         */
        private double amount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}

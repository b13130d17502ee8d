/*
 * Holds a boolean status, read with isStatusMessage, and a payload with the wallet total after the
 * top-up; the payload is null until set.
 */
package com.lorronia.rentongo.model;

/**
 * Reply to a wallet top-up.
 */
public class WalletUpdateRes {

    private boolean statusMessage;
    private WalletUpdate payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public WalletUpdate getPayload() {
        return payload;
    }

    public void setPayload(WalletUpdate payload) {
        this.payload = payload;
    }

    /**
     * The balance after the top-up.
     */
    public class WalletUpdate {
        /**
         * A double total, so it can carry a fraction that the long amount of WalletUpdateInput
         * can't.
         */
        private double totalWalletAmmount;

        public double getTotalWalletAmmount() {
            return totalWalletAmmount;
        }

        public void setTotalWalletAmmount(double totalWalletAmmount) {
            this.totalWalletAmmount = totalWalletAmmount;
        }
    }
}

/*
 * Holds a success flag and the list of transactions; the list is null, not empty, until set, so a
 * reader must check both.
 */
package com.lorronia.rentongo.model;

import java.util.ArrayList;

/**
 * Wallet history reply.
 */
public class WalletHistoryRes {

    private boolean success;
    private ArrayList<WalletHistory> payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<WalletHistory> getPayload() {
        return payload;
    }

    public void setPayload(ArrayList<WalletHistory> payload) {
        this.payload = payload;
    }
}

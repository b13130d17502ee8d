/*
 * Describes one wallet transaction by its order, time, details, amount, direction and owner's
 * number. The same class is read as an element of the WalletHistoryRes list and stored as a row of
 * the WalletHistory table.
 */
package com.lorronia.rentongo.model;

import com.belrolio.Annotations.Table;
import com.belrolio.Util.WaveORMRecord;

/**
 * One wallet transaction, stored through the ORM. It has no primary key: one order can have
 * several transactions, and the table is emptied before each write.
 */
@Table(name = "WalletHistory")
public class WalletHistory extends WaveORMRecord {

    private long orderId;
    /**
     * Epoch milliseconds.
     */
    private long walletAddedDate;
    private String transactionDetails;
    /**
     * A double, so 0.1 + 0.2 comes out as 0.30000000000000004; sums built from these amounts show
     * such tails unless rounded before display.
     */
    private double amount;
    /**
     * "Cr" for money added; anything else is money spent.
     */
    private String transactionType;
    /**
     * The wallet owner's mobile number, set on the device.
     */
    private long mobileNumber;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getWalletAddedDate() {
        return walletAddedDate;
    }

    public void setWalletAddedDate(long walletAddedDate) {
        this.walletAddedDate = walletAddedDate;
    }

    public String getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(String transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public long getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(long mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}

package com.instamojo.android.models;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.Serializable;

/**
 * Stand-in for the Instamojo SDK's Order: a payment order of a buyer, with the checks of its
 * fields. This order sets no redirect URL or webhook, so those are never wrong.
 */
public class Order implements Serializable {

    private final String authToken;
    private final String transactionID;
    private final String buyerName;
    private final String buyerEmail;
    private final String buyerPhone;
    private final String amount;
    private final String description;

    public Order(String authToken, String transactionID, String buyerName, String buyerEmail, String buyerPhone,
                 String amount, String description) {
        this.authToken = authToken;
        this.transactionID = transactionID;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerPhone = buyerPhone;
        this.amount = amount;
        this.description = description;
    }

    public boolean isValid() {
        return isValidName() && isValidEmail() && isValidPhone() && isValidAmount() && isValidDescription()
                && isValidTransactionID() && isValidRedirectURL() && isValidWebhook();
    }

    public boolean isValidName() {
        return !TextUtils.isEmpty(buyerName) && buyerName.trim().length() > 0;
    }

    public boolean isValidEmail() {
        return buyerEmail != null && Patterns.EMAIL_ADDRESS.matcher(buyerEmail).matches();
    }

    public boolean isValidPhone() {
        return buyerPhone != null && buyerPhone.matches("\\d{10}");
    }

    /** A positive amount with at most two decimal places. */
    public boolean isValidAmount() {
        return amount != null && amount.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(amount) > 0;
    }

    public boolean isValidDescription() {
        return !TextUtils.isEmpty(description);
    }

    public boolean isValidTransactionID() {
        return !TextUtils.isEmpty(transactionID);
    }

    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        return true;
    }
}

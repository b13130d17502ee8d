/*
 * Mutable holder for an order request's amount and customer mobile number, set together by the
 * constructor and read or replaced through the getters and setters.
 */
package com.lorronia.rentongo.model;

public class PaytmOrderInput {

    private String amount;
    private String custMobileNumber;

    /**
     * This is the only constructor, so every instance starts from both values; each is stored as
     * given, with no null or format check.
     */
    public PaytmOrderInput(String amount, String custMobileNumber) {
        this.amount = amount;
        this.custMobileNumber = custMobileNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustMobileNumber() {
        return custMobileNumber;
    }

    public void setCustMobileNumber(String custMobileNumber) {
        this.custMobileNumber = custMobileNumber;
    }

    @Override
    public String toString() {
        return "PaytmOrderInput{" +
                "amount='" + amount + '\'' +
                ", custMobileNumber='" + custMobileNumber + '\'' +
                '}';
    }
}

/*
 * Carries one mobile number, set through the constructor and changeable through the setter.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that fetches a customer by mobile number.
 */
public class MyProfileReq {

    private String mobileNum;

    public MyProfileReq(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }
}

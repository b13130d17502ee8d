/*
 * Gathers everything a new account is registered with: contact, birth date, gender, photo URL,
 * licence number and state, the URLs in dlUrl and apUrl, postal address and an emergency number.
 * It has no constructor, so it is filled field by field through the setters; the long fields start
 * at 0 and the text fields at null until set.
 */
package com.lorronia.rentongo.model;

/**
 * Request body of the registration. dob is epoch milliseconds.
 */
public class RegisterUserInput {

    /**
     * Text, so a leading zero or country prefix survives, unlike emergencyContactNumber below.
     */
    private String mobileNum;
    private String name;
    private String email;
    /**
     * Left unset, dob is 0, which reads as the start of the epoch rather than as a missing date.
     */
    private long dob;
    private String gender;
    private String customerImageUrl;
    private String licenseNumber;
    private String licenseState;
    private String dlUrl;
    private String apUrl;
    private String addressLine1;
    private String addressLocality;
    private String addressCity;
    /**
     * A number, so any spaces or leading zeros the code was typed with are not kept.
     */
    private long addressPincode;
    /**
     * A long can't keep a leading zero or a '+' prefix of the number, while mobileNum, being text,
     * can.
     */
    private long emergencyContactNumber;

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getDob() {
        return dob;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCustomerImageUrl() {
        return customerImageUrl;
    }

    public void setCustomerImageUrl(String customerImageUrl) {
        this.customerImageUrl = customerImageUrl;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseState() {
        return licenseState;
    }

    public void setLicenseState(String licenseState) {
        this.licenseState = licenseState;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public String getApUrl() {
        return apUrl;
    }

    public void setApUrl(String apUrl) {
        this.apUrl = apUrl;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLocality() {
        return addressLocality;
    }

    public void setAddressLocality(String addressLocality) {
        this.addressLocality = addressLocality;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public long getAddressPincode() {
        return addressPincode;
    }

    public void setAddressPincode(long addressPincode) {
        this.addressPincode = addressPincode;
    }

    public long getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public void setEmergencyContactNumber(long emergencyContactNumber) {
        this.emergencyContactNumber = emergencyContactNumber;
    }
}

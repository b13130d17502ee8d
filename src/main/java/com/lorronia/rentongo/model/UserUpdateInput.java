/*
 * Holds the profile fields that can be saved again after registration: name, contact, birth date,
 * licence, address and emergency number, but not the gender, photo, dlUrl or apUrl of
 * RegisterUserInput. With no constructor it starts empty and is filled through setters; an unset
 * long stays 0 and an unset text stays null.
 */
package com.lorronia.rentongo.model;

/**
 * Request body that saves the profile. dob is epoch milliseconds.
 */
public class UserUpdateInput {

    private String mobileNum;
    private String name;
    private String email;
    /**
     * An unset dob is 0, the epoch itself, and can't be told apart from a real birth date at that
     * instant.
     */
    private long dob;
    private String licenseNumber;
    private String licenseState;
    private String addressLine1;
    private String addressLocality;
    private String addressCity;
    private long addressPincode;
    /**
     * A long, so a leading zero or '+' of the number is lost, while mobileNum keeps its text.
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

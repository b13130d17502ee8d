/*
 * Describes one customer as an ORM record whose @Table annotation names the table CustomerDetail
 * and whose @PrimaryKey annotation marks mobileNum. It carries identity, contact, license, address
 * and wallet data, all set and read through plain accessors with no checks.
 * CommuteCreateOrderInput embeds a whole instance of it. Only toString adds logic, listing every
 * field.
 */
package com.lorronia.rentongo.model;

import com.belrolio.Annotations.PrimaryKey;
import com.belrolio.Annotations.Table;
import com.belrolio.Util.WaveORMRecord;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java derives one from the class shape.
 * Adding or removing fields changes that value, which affects reading instances serialized
 * earlier.
 */
@Table(name = "CustomerDetail")
public class CustomerDetail extends WaveORMRecord implements Serializable {

    /**
     * The key is the mobile number string, not customerId, so two records with the same mobileNum
     * share one key even when their customerId values differ.
     */
    @PrimaryKey
    private String mobileNum;
    /**
     * A separate numeric id that stays 0 until setCustomerId is called.
     */
    private long customerId;
    private String name;
    private String email;
    private String dlUrl;
    private String apUrl;
    private String customerImageUrl;
    private String licenseNumber;
    private String licenseState;
    /**
     * Kept as a String, so setDob stores any text, an empty string or null unchanged, and no date
     * format is checked here.
     */
    private String dob;
    private String gender;
    private String addressLine1;
    private String addressCity;
    private String addressLocality;
    /**
     * A String rather than a number, so any characters, leading zeros included, are kept as given,
     * and setAddressPincode performs no digit check.
     */
    private String addressPincode;
    private String emergencyContactNumber;
    /**
     * Stored and returned as given; this class handles no expiry or format for it.
     */
    private String token;
    /**
     * A plain double with no rounding, changed only through setRemainingWalletAmmount; unset, it
     * reads 0.0.
     */
    private double remainingWalletAmmount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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



    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressLocality() {
        return addressLocality;
    }

    public void setAddressLocality(String addressLocality) {
        this.addressLocality = addressLocality;
    }

    public String getAddressPincode() {
        return addressPincode;
    }

    public void setAddressPincode(String addressPincode) {
        this.addressPincode = addressPincode;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public void setEmergencyContactNumber(String emergencyContactNumber) {
        this.emergencyContactNumber = emergencyContactNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public double getRemainingWalletAmmount() {
        return remainingWalletAmmount;
    }

    public void setRemainingWalletAmmount(double remainingWalletAmmount) {
        this.remainingWalletAmmount = remainingWalletAmmount;
    }

    @Override
    public String toString() {
        // Lists all eighteen fields in declaration order. String fields print quoted, so a null
        // name appears as name='null', while customerId and the wallet amount print unquoted, for
        // example customerId=0.
        return "CustomerDetail{" +
                "mobileNum='" + mobileNum + '\'' +
                ", customerId=" + customerId +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", dlUrl='" + dlUrl + '\'' +
                ", apUrl='" + apUrl + '\'' +
                ", customerImageUrl='" + customerImageUrl + '\'' +
                ", licenseNumber='" + licenseNumber + '\'' +
                ", licenseState='" + licenseState + '\'' +
                ", dob='" + dob + '\'' +
                ", gender='" + gender + '\'' +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressCity='" + addressCity + '\'' +
                ", addressLocality='" + addressLocality + '\'' +
                ", addressPincode='" + addressPincode + '\'' +
                ", emergencyContactNumber='" + emergencyContactNumber + '\'' +
                ", token='" + token + '\'' +
                ", remainingWalletAmmount=" + remainingWalletAmmount +
                '}';
    }
}

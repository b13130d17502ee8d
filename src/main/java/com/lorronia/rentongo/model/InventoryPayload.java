/*
 * Describes one product offering: its id, name and images, weekday and weekend prices, security
 * deposit, kmCharge and timeCharge, convienceFee, gst, terms text, and the array of
 * InventoryDetail units for it. Every value is stored as given, and no totals are computed here.
 * InventoryRes carries an array of these.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;
import java.util.Arrays;

public class InventoryPayload implements Serializable {
    /**
     * An int, unlike the long productId in CommuteCreateOrderInput, so moving a value from there
     * into this setter needs an explicit cast.
     */
    private int productId;
    /**
     * Prices, the deposit and the charges are doubles, so an amount like 0.1 is held in binary
     * floating point and sums of such amounts may carry small rounding differences.
     */
    private double weekDayPrice;
    /**
     * A separate field; nothing here chooses between it and weekDayPrice.
     */
    private double weekEndPrice;
    private double securityDeposit;
    private double kmCharge;
    private double timeCharge;
    private String productName;
    /**
     * Stored and returned by reference: setInventoryDetail keeps the caller's array, so later
     * edits to that array show through this object.
     */
    private InventoryDetail[] inventoryDetail;
    private String termsAndCondition;
    private double convienceFee;
    private double gst;
    private String productSmallImage;
    private String productLargeImage;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getWeekDayPrice() {
        return weekDayPrice;
    }

    public void setWeekDayPrice(double weekDayPrice) {
        this.weekDayPrice = weekDayPrice;
    }

    public double getWeekEndPrice() {
        return weekEndPrice;
    }

    public void setWeekEndPrice(double weekEndPrice) {
        this.weekEndPrice = weekEndPrice;
    }

    public double getSecurityDeposit() {
        return securityDeposit;
    }

    public void setSecurityDeposit(double securityDeposit) {
        this.securityDeposit = securityDeposit;
    }

    public double getKmCharge() {
        return kmCharge;
    }

    public void setKmCharge(double kmCharge) {
        this.kmCharge = kmCharge;
    }

    public double getTimeCharge() {
        return timeCharge;
    }

    public void setTimeCharge(double timeCharge) {
        this.timeCharge = timeCharge;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public InventoryDetail[] getInventoryDetail() {
        return inventoryDetail;
    }

    public void setInventoryDetail(InventoryDetail[] inventoryDetail) {
        this.inventoryDetail = inventoryDetail;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }

    public double getConvienceFee() {
        return convienceFee;
    }

    public void setConvienceFee(double convienceFee) {
        this.convienceFee = convienceFee;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public String getProductSmallImage() {
        return productSmallImage;
    }

    public void setProductSmallImage(String productSmallImage) {
        this.productSmallImage = productSmallImage;
    }

    public String getProductLargeImage() {
        return productLargeImage;
    }

    public void setProductLargeImage(String productLargeImage) {
        this.productLargeImage = productLargeImage;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a null array and otherwise [a, b], with each
        // InventoryDetail in its default form. String fields appear quoted, for example
        // productName='null' when unset.
        return "InventoryPayload{" +
                "productId=" + productId +
                ", weekDayPrice=" + weekDayPrice +
                ", weekEndPrice=" + weekEndPrice +
                ", securityDeposit=" + securityDeposit +
                ", kmCharge=" + kmCharge +
                ", timeCharge=" + timeCharge +
                ", productName='" + productName + '\'' +
                ", inventoryDetail=" + Arrays.toString(inventoryDetail) +
                ", termsAndCondition='" + termsAndCondition + '\'' +
                ", convienceFee=" + convienceFee +
                ", gst=" + gst +
                ", productSmallImage='" + productSmallImage + '\'' +
                ", productLargeImage='" + productLargeImage + '\'' +
                '}';
    }
}

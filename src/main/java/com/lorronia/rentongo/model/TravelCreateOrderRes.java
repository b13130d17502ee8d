/*
 * Holds the outcome of an order-creation call as a success flag plus one TravelCreateOrderPaylod
 * carrying order, owner, product, rental-period, pricing and wallet details. Both classes are
 * plain mutable holders: each field is written only by its setter and read back unchanged, with no
 * validation, no computation between fields and no defaults beyond Java's false, zero and null.
 * The payload class is a non-static inner class, so an instance is created through an enclosing
 * object, as in outer.new TravelCreateOrderPaylod(). The two toString methods chain, with the
 * outer one embedding the payload's text.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * success and payload are set independently, so nothing here ties a false flag to a null payload
 * or the reverse.
 */
public class TravelCreateOrderRes {

    private boolean success;
    private TravelCreateOrderPaylod payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public TravelCreateOrderPaylod getPayload() {
        return payload;
    }

    public void setPayload(TravelCreateOrderPaylod payload) {
        this.payload = payload;
    }

    /**
     * The payload is added through its own toString; if it is null, string concatenation writes
     * the word null instead of throwing.
     */
    @Override
    public String toString() {
        return "TravelCreateOrderRes{" +
                "success=" + success +
                ", payload=" + payload +
                '}';
    }

    /**
     * Because this is a non-static inner class, each instance keeps an implicit reference to the
     * TravelCreateOrderRes that created it.
     */
    public class TravelCreateOrderPaylod implements Serializable {
        private long orderId;
        private long ownerId;
        private long productId;
        private long orderBookingDate;
        private double ownerRating;
        /**
         * The date values are raw longs stored exactly as given, and rentalDays is a separate
         * field that is never computed from rentStartDate and rentEndDate here, so a caller that
         * changes the dates must also set rentalDays itself.
         */
        private long rentStartDate;
        private long rentEndDate;
        private long rentalDays;
        private String productName;
        private String productSmallImage;
        private String ownerCompanyName;
        private String pickUpDropMessage;
        /**
         * These coordinates are held as Strings, so any numeric use needs parsing by the caller,
         * and a null or non-numeric value only fails at that point, not when it is set.
         */
        private String ownerLatitude;
        private String ownerLongitude;
        private String ownerSubLocality;
        private String ownerLocality;
        private String ownerProductTC;
        private String walletMessage;
        private double distance;
        /**
         * The amounts are doubles, so sums of them carry binary rounding; for example 0.1 + 0.2
         * gives 0.30000000000000004, not 0.3.
         */
        private double dailyRentalPostDiscount;
        private double securityDeposit;
        private double customerWalletAmount;
        /**
         * walletApplicable, walletMessage and customerWalletAmount are independent, so a false
         * flag does not clear or hide the amount.
         */
        private boolean walletApplicable;
        /**
         * cityList may be null, and the getter and setter both pass the same array reference
         * through without copying it.
         */
        private String[] cityList;


        @Override
        public String toString() {
            // Arrays.toString is used for cityList so that its elements print as, for example, [A,
            // B], rather than the array's type and identity hash; a null array prints as null.
            // String fields are wrapped in single quotes, so a null one shows as 'null'.
            return "TravelCreateOrderPaylod{" +
                    "orderId=" + orderId +
                    ", ownerId=" + ownerId +
                    ", productId=" + productId +
                    ", orderBookingDate=" + orderBookingDate +
                    ", ownerRating=" + ownerRating +
                    ", rentStartDate=" + rentStartDate +
                    ", rentEndDate=" + rentEndDate +
                    ", rentalDays=" + rentalDays +
                    ", productName='" + productName + '\'' +
                    ", productSmallImage='" + productSmallImage + '\'' +
                    ", ownerCompanyName='" + ownerCompanyName + '\'' +
                    ", pickUpDropMessage='" + pickUpDropMessage + '\'' +
                    ", ownerLatitude='" + ownerLatitude + '\'' +
                    ", ownerLongitude='" + ownerLongitude + '\'' +
                    ", ownerSubLocality='" + ownerSubLocality + '\'' +
                    ", ownerLocality='" + ownerLocality + '\'' +
                    ", ownerProductTC='" + ownerProductTC + '\'' +
                    ", walletMessage='" + walletMessage + '\'' +
                    ", distance=" + distance +
                    ", dailyRentalPostDiscount=" + dailyRentalPostDiscount +
                    ", securityDeposit=" + securityDeposit +
                    ", customerWalletAmount=" + customerWalletAmount +
                    ", walletApplicable=" + walletApplicable +
                    ", cityList=" + Arrays.toString(cityList) +
                    '}';
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(long ownerId) {
            this.ownerId = ownerId;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public long getOrderBookingDate() {
            return orderBookingDate;
        }

        public void setOrderBookingDate(long orderBookingDate) {
            this.orderBookingDate = orderBookingDate;
        }

        public double getOwnerRating() {
            return ownerRating;
        }

        public void setOwnerRating(double ownerRating) {
            this.ownerRating = ownerRating;
        }

        public long getRentStartDate() {
            return rentStartDate;
        }

        public void setRentStartDate(long rentStartDate) {
            this.rentStartDate = rentStartDate;
        }

        public long getRentEndDate() {
            return rentEndDate;
        }

        public void setRentEndDate(long rentEndDate) {
            this.rentEndDate = rentEndDate;
        }

        public long getRentalDays() {
            return rentalDays;
        }

        public void setRentalDays(long rentalDays) {
            this.rentalDays = rentalDays;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductSmallImage() {
            return productSmallImage;
        }

        public void setProductSmallImage(String productSmallImage) {
            this.productSmallImage = productSmallImage;
        }

        public String getOwnerCompanyName() {
            return ownerCompanyName;
        }

        public void setOwnerCompanyName(String ownerCompanyName) {
            this.ownerCompanyName = ownerCompanyName;
        }

        public String getPickUpDropMessage() {
            return pickUpDropMessage;
        }

        public void setPickUpDropMessage(String pickUpDropMessage) {
            this.pickUpDropMessage = pickUpDropMessage;
        }

        public String getOwnerLatitude() {
            return ownerLatitude;
        }

        public void setOwnerLatitude(String ownerLatitude) {
            this.ownerLatitude = ownerLatitude;
        }

        public String getOwnerLongitude() {
            return ownerLongitude;
        }

        public void setOwnerLongitude(String ownerLongitude) {
            this.ownerLongitude = ownerLongitude;
        }

        public String getOwnerSubLocality() {
            return ownerSubLocality;
        }

        public void setOwnerSubLocality(String ownerSubLocality) {
            this.ownerSubLocality = ownerSubLocality;
        }

        public String getOwnerLocality() {
            return ownerLocality;
        }

        public void setOwnerLocality(String ownerLocality) {
            this.ownerLocality = ownerLocality;
        }

        public String getOwnerProductTC() {
            return ownerProductTC;
        }

        public void setOwnerProductTC(String ownerProductTC) {
            this.ownerProductTC = ownerProductTC;
        }

        public String getWalletMessage() {
            return walletMessage;
        }

        public void setWalletMessage(String walletMessage) {
            this.walletMessage = walletMessage;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDailyRentalPostDiscount() {
            return dailyRentalPostDiscount;
        }

        public void setDailyRentalPostDiscount(double dailyRentalPostDiscount) {
            this.dailyRentalPostDiscount = dailyRentalPostDiscount;
        }

        public double getSecurityDeposit() {
            return securityDeposit;
        }

        public void setSecurityDeposit(double securityDeposit) {
            this.securityDeposit = securityDeposit;
        }

        public double getCustomerWalletAmount() {
            return customerWalletAmount;
        }

        public void setCustomerWalletAmount(double customerWalletAmount) {
            this.customerWalletAmount = customerWalletAmount;
        }

        public boolean isWalletApplicable() {
            return walletApplicable;
        }

        public void setWalletApplicable(boolean walletApplicable) {
            this.walletApplicable = walletApplicable;
        }

        /**
         * Returns the stored array itself, so writing into the result changes this payload's
         * state.
         */
        public String[] getCityList() {
            return cityList;
        }

        /**
         * Keeps the caller's array reference, so later changes to that array show through
         * getCityList and toString.
         */
        public void setCityList(String[] cityList) {
            this.cityList = cityList;
        }
    }
}

/*
 * Holds the result of a product search: a success flag and an array of TravelProductSearchPayload
 * entries. Each entry lists the owners offering that product as OwnerSummaryList items, and each
 * owner carries its own RentalCharges. Data nests along that chain from product to owners to
 * charges, and the toString methods chain the same way, with Arrays.toString expanding each array
 * level. All nested classes are non-static inner classes, so each is created through an enclosing
 * TravelProductSearchRes and keeps a reference to it. Only OwnerSummaryList defines equality, by
 * ownerId alone; the other classes keep Object identity.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;
import java.util.Arrays;

public class TravelProductSearchRes {

    private boolean success ;
    /**
     * May be null or empty, which toString prints as null or [] respectively through
     * Arrays.toString; callers iterating it must check for null first.
     */
    private TravelProductSearchPayload[] payload ;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public TravelProductSearchPayload[] getPayload() {
        return payload;
    }

    public void setPayload(TravelProductSearchPayload[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "TravelProductSearchRes{" +
                "success=" + success +
                ", payload=" + Arrays.toString(payload) +
                '}';
    }

    /**
     * Describes one product in the search result, with its owners in ownerSummaryList.
     * productNotExist is a separate flag from each owner's productNotExistForOwner, and nothing
     * here keeps the two consistent.
     */
    public class TravelProductSearchPayload implements Serializable{
        private long productId ;
        private String productName ;
        private String productDesc ;
        private String productLargeImage ;
        private String productSmallImage ;
        private String source ;
        private boolean productNotExist ;
        /**
         * The array getter and setter share the reference, so edits to the returned array change
         * this payload directly.
         */
        private OwnerSummaryList[] ownerSummaryList ;
        private boolean selected ;

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public String getProductLargeImage() {
            return productLargeImage;
        }

        public void setProductLargeImage(String productLargeImage) {
            this.productLargeImage = productLargeImage;
        }

        public String getProductSmallImage() {
            return productSmallImage;
        }

        public void setProductSmallImage(String productSmallImage) {
            this.productSmallImage = productSmallImage;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public boolean isProductNotExist() {
            return productNotExist;
        }

        public void setProductNotExist(boolean productNotExist) {
            this.productNotExist = productNotExist;
        }

        public OwnerSummaryList[] getOwnerSummaryList() {
            return ownerSummaryList;
        }

        public void setOwnerSummaryList(OwnerSummaryList[] ownerSummaryList) {
            this.ownerSummaryList = ownerSummaryList;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return "TravelProductSearchPayload{" +
                    "productId=" + productId +
                    ", productName='" + productName + '\'' +
                    ", productDesc='" + productDesc + '\'' +
                    ", productLargeImage='" + productLargeImage + '\'' +
                    ", productSmallImage='" + productSmallImage + '\'' +
                    ", source='" + source + '\'' +
                    ", productNotExist=" + productNotExist +
                    ", ownerSummaryList=" + Arrays.toString(ownerSummaryList) +
                    '}';
        }
    }

    /**
     * Equality and hashing use ownerId only, so two entries for the same owner but with different
     * charges, rating or location count as equal; adding both to a HashSet keeps just the first.
     */
    public class OwnerSummaryList implements Serializable
    {
        private long ownerId ;
        private String ownerLastName ;
        private String ownerFirstName ;
        private String ownerCompanyName ;
        private String city ;
        private String subLocality ;
        /**
         * distance (double) and distanceFromCurrentLocation (float) are separate stored values,
         * and neither is computed from ownerLatitude or ownerLongitude here.
         */
        private double distance ;
        private String ownerProductDesc ;
        private String ownerProductTC ;
        /**
         * Latitude and longitude are doubles here but Strings in TravelCreateOrderPaylod, so
         * moving values between the two needs conversion.
         */
        private double ownerLatitude ;
        private double ownerLongitude ;
        private double rating ;
        private boolean activeState ;
        private boolean productNotExistForOwner ;
        private RentalCharges rentalCharges ;
        private float distanceFromCurrentLocation ;
        private boolean deliveryService ;
        private double kmCharge ;
        private double flatCharge ;
        /**
         * kmOrFlatCharge is stored beside both kmCharge and flatCharge, and this class does not
         * decide which charge applies; deliveryService is likewise an independent flag.
         */
        private boolean kmOrFlatCharge ;

        public long getOwnerId() {
            return ownerId;
        }

        /**
         * ownerId feeds equals and hashCode, so changing it while the object sits in a hash-based
         * set, or serves as a map key, makes the object unfindable there.
         */
        public void setOwnerId(long ownerId) {
            this.ownerId = ownerId;
        }

        public String getOwnerLastName() {
            return ownerLastName;
        }

        public void setOwnerLastName(String ownerLastName) {
            this.ownerLastName = ownerLastName;
        }

        public String getOwnerFirstName() {
            return ownerFirstName;
        }

        public void setOwnerFirstName(String ownerFirstName) {
            this.ownerFirstName = ownerFirstName;
        }

        public String getOwnerCompanyName() {
            return ownerCompanyName;
        }

        public void setOwnerCompanyName(String ownerCompanyName) {
            this.ownerCompanyName = ownerCompanyName;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSubLocality() {
            return subLocality;
        }

        public void setSubLocality(String subLocality) {
            this.subLocality = subLocality;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getOwnerProductDesc() {
            return ownerProductDesc;
        }

        public void setOwnerProductDesc(String ownerProductDesc) {
            this.ownerProductDesc = ownerProductDesc;
        }

        public String getOwnerProductTC() {
            return ownerProductTC;
        }

        public void setOwnerProductTC(String ownerProductTC) {
            this.ownerProductTC = ownerProductTC;
        }

        public double getOwnerLatitude() {
            return ownerLatitude;
        }

        public void setOwnerLatitude(double ownerLatitude) {
            this.ownerLatitude = ownerLatitude;
        }

        public double getOwnerLongitude() {
            return ownerLongitude;
        }

        public void setOwnerLongitude(double ownerLongitude) {
            this.ownerLongitude = ownerLongitude;
        }

        public double getRating() {
            return rating;
        }

        public void setRating(double rating) {
            this.rating = rating;
        }

        public boolean isActiveState() {
            return activeState;
        }

        public void setActiveState(boolean activeState) {
            this.activeState = activeState;
        }

        public boolean isProductNotExistForOwner() {
            return productNotExistForOwner;
        }

        public void setProductNotExistForOwner(boolean productNotExistForOwner) {
            this.productNotExistForOwner = productNotExistForOwner;
        }

        public RentalCharges getRentalCharges() {
            return rentalCharges;
        }

        public void setRentalCharges(RentalCharges rentalCharges) {
            this.rentalCharges = rentalCharges;
        }

        public float getDistanceFromCurrentLocation() {
            return distanceFromCurrentLocation;
        }

        public void setDistanceFromCurrentLocation(float distanceFromCurrentLocation) {
            this.distanceFromCurrentLocation = distanceFromCurrentLocation;
        }

        public boolean isDeliveryService() {
            return deliveryService;
        }

        public void setDeliveryService(boolean deliveryService) {
            this.deliveryService = deliveryService;
        }

        public double getKmCharge() {
            return kmCharge;
        }

        public void setKmCharge(double kmCharge) {
            this.kmCharge = kmCharge;
        }

        public double getFlatCharge() {
            return flatCharge;
        }

        public void setFlatCharge(double flatCharge) {
            this.flatCharge = flatCharge;
        }

        public boolean isKmOrFlatCharge() {
            return kmOrFlatCharge;
        }

        public void setKmOrFlatCharge(boolean kmOrFlatCharge) {
            this.kmOrFlatCharge = kmOrFlatCharge;
        }

        @Override
        public String toString() {
            // rentalCharges is embedded through RentalCharges.toString, which gives nested braces;
            // a null value prints as null.
            return "OwnerSummaryList{" +
                    "ownerId=" + ownerId +
                    ", ownerLastName='" + ownerLastName + '\'' +
                    ", ownerFirstName='" + ownerFirstName + '\'' +
                    ", ownerCompanyName='" + ownerCompanyName + '\'' +
                    ", city='" + city + '\'' +
                    ", subLocality='" + subLocality + '\'' +
                    ", distance=" + distance +
                    ", ownerProductDesc='" + ownerProductDesc + '\'' +
                    ", ownerProductTC='" + ownerProductTC + '\'' +
                    ", ownerLatitude=" + ownerLatitude +
                    ", ownerLongitude=" + ownerLongitude +
                    ", rating=" + rating +
                    ", activeState=" + activeState +
                    ", productNotExistForOwner=" + productNotExistForOwner +
                    ", rentalCharges=" + rentalCharges +
                    ", distanceFromCurrentLocation=" + distanceFromCurrentLocation +
                    ", deliveryService=" + deliveryService +
                    ", kmCharge=" + kmCharge +
                    ", flatCharge=" + flatCharge +
                    ", kmOrFlatCharge=" + kmOrFlatCharge +
                    '}';
        }

        /**
         * Uses getClass rather than instanceof, so only exact OwnerSummaryList instances can be
         * equal. Instances made from different enclosing TravelProductSearchRes objects still
         * share the class and compare by ownerId.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OwnerSummaryList that = (OwnerSummaryList) o;

            return ownerId == that.ownerId;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit ownerId into 32 bits by XORing its high half into its low half, the
            // same as Long.hashCode. For example, ownerId 5 gives 5 ^ 0 = 5, while ownerId
            // 4294967297 (2^32 + 1) gives 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0.
            // Equal ids always give equal hashes, as equals requires.
            return (int) (ownerId ^ (ownerId >>> 32));
        }
    }

    /**
     * Holds per-owner pricing. dailyPrice, discountedPrice and discountPercent are stored
     * independently, so nothing checks that they agree; for example, a dailyPrice of 1000 with a
     * discountPercent of 10 does not force discountedPrice to 900.
     */
    public class RentalCharges implements Serializable
    {
        private double dailyPrice ;
        private double discountedPrice ;
        private double discountPercent ;
        private double securityDeposit ;
        private double serviceTaxl ;
        /**
         * securityDepositApplicable is free text rather than a boolean, and this class checks it
         * against no set of values.
         */
        private String securityDepositApplicable ;

        public double getDailyPrice() {
            return dailyPrice;
        }

        public void setDailyPrice(double dailyPrice) {
            this.dailyPrice = dailyPrice;
        }

        public double getDiscountedPrice() {
            return discountedPrice;
        }

        public void setDiscountedPrice(double discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public double getDiscountPercent() {
            return discountPercent;
        }

        public void setDiscountPercent(double discountPercent) {
            this.discountPercent = discountPercent;
        }

        public double getSecurityDeposit() {
            return securityDeposit;
        }

        public void setSecurityDeposit(double securityDeposit) {
            this.securityDeposit = securityDeposit;
        }

        public double getServiceTaxl() {
            return serviceTaxl;
        }

        public void setServiceTaxl(double serviceTaxl) {
            this.serviceTaxl = serviceTaxl;
        }

        public String getSecurityDepositApplicable() {
            return securityDepositApplicable;
        }

        public void setSecurityDepositApplicable(String securityDepositApplicable) {
            this.securityDepositApplicable = securityDepositApplicable;
        }

        @Override
        public String toString() {
            return "RentalCharges{" +
                    "dailyPrice=" + dailyPrice +
                    ", discountedPrice=" + discountedPrice +
                    ", discountPercent=" + discountPercent +
                    ", securityDeposit=" + securityDeposit +
                    ", serviceTaxl=" + serviceTaxl +
                    ", securityDepositApplicable='" + securityDepositApplicable + '\'' +
                    '}';
        }
    }

}

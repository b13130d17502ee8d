/*
 * Holds the result of a payment-status call as a success flag and a payload kept as plain text,
 * beside a nested TravelPaymentStatus type that models charges, tax, fees, coupon, deposit and
 * wallet fields. Neither class parses, validates or computes anything, since each field is a bare
 * getter and setter pair. TravelPaymentStatus is a non-static inner class, so creating one needs
 * an enclosing instance, and the outer class holds payload as a String rather than as that type.
 */
package com.lorronia.rentongo.model;

public class TravelPaymentStatusRes {

    private boolean success;
    /**
     * The payload is held as raw text; this class does not interpret any structure inside it, and
     * it stays null until set.
     */
    private String payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Neither class overrides toString, so printing one gives Object's class-name-and-hash form
     * rather than its field values.
     */
    public class TravelPaymentStatus
    {
        private double pickUpDropCharge;
        private double serviceTaxAmount;
        private double convinienceFees;
        private double couponAmount;
        /**
         * totalPayableAmount is stored exactly as given. Nothing here derives it from the rental,
         * tax, fee, pick-up/drop or coupon amounts, so a caller that changes one part must set the
         * total as well.
         */
        private double totalPayableAmount;
        private double securityDeposit;
        private String productName;
        private double walletAmount;
        /**
         * proceedWithWalletAmount, walletAmount and walletID are independent fields, so a false
         * flag does not clear the amount or the id.
         */
        private boolean proceedWithWalletAmount;
        private long walletID;
        /**
         * securityDepositCollectable is a String while securityDeposit is a double, so this class
         * neither compares nor links the two.
         */
        private String securityDepositCollectable;
        private double totalRentalCharge;

        public double getPickUpDropCharge() {
            return pickUpDropCharge;
        }

        public void setPickUpDropCharge(double pickUpDropCharge) {
            this.pickUpDropCharge = pickUpDropCharge;
        }

        public double getServiceTaxAmount() {
            return serviceTaxAmount;
        }

        public void setServiceTaxAmount(double serviceTaxAmount) {
            this.serviceTaxAmount = serviceTaxAmount;
        }

        public double getConvinienceFees() {
            return convinienceFees;
        }

        public void setConvinienceFees(double convinienceFees) {
            this.convinienceFees = convinienceFees;
        }

        public double getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(double couponAmount) {
            this.couponAmount = couponAmount;
        }

        public double getTotalPayableAmount() {
            return totalPayableAmount;
        }

        public void setTotalPayableAmount(double totalPayableAmount) {
            this.totalPayableAmount = totalPayableAmount;
        }

        public double getSecurityDeposit() {
            return securityDeposit;
        }

        public void setSecurityDeposit(double securityDeposit) {
            this.securityDeposit = securityDeposit;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getWalletAmount() {
            return walletAmount;
        }

        public void setWalletAmount(double walletAmount) {
            this.walletAmount = walletAmount;
        }

        public boolean isProceedWithWalletAmount() {
            return proceedWithWalletAmount;
        }

        public void setProceedWithWalletAmount(boolean proceedWithWalletAmount) {
            this.proceedWithWalletAmount = proceedWithWalletAmount;
        }

        public long getWalletID() {
            return walletID;
        }

        public void setWalletID(long walletID) {
            this.walletID = walletID;
        }

        public String getSecurityDepositCollectable() {
            return securityDepositCollectable;
        }

        public void setSecurityDepositCollectable(String securityDepositCollectable) {
            this.securityDepositCollectable = securityDepositCollectable;
        }

        public double getTotalRentalCharge() {
            return totalRentalCharge;
        }

        public void setTotalRentalCharge(double totalRentalCharge) {
            this.totalRentalCharge = totalRentalCharge;
        }
    }
}

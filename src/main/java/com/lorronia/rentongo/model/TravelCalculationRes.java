/*
 * Result of a travel charge calculation: a success flag plus a TravelCalculationData payload
 * carrying the charge breakdown, wallet details and product name. The inner class only stores
 * values and derives no field from another, so totalPayableAmount is whatever its setter last
 * received, not a sum of the other charges. Both levels override toString, and the outer one
 * includes the inner one's text when a payload is set.
 */
package com.lorronia.rentongo.model;

public class TravelCalculationRes {

    /**
     * success defaults to false, so a freshly built response reads as unsuccessful until
     * setSuccess(true) is called.
     */
    private boolean success;
    private TravelCalculationData payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public TravelCalculationData getPayload() {
        return payload;
    }

    public void setPayload(TravelCalculationData payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Concatenating the payload calls its toString, giving something like success=true,
        // payload=TravelCalculationData{...}; a null payload prints as payload=null.
        return "TravelCalculationRes{" +
                "success=" + success +
                ", payload=" + payload +
                '}';
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * TravelCalculationRes. Outside code creates one with res.new TravelCalculationData() and
     * cannot build one without an outer object.
     */
    public class TravelCalculationData {


        /**
         * The charge, tax, fee, coupon and total fields are doubles, so adding 0.1 and 0.2 gives
         * 0.30000000000000004, and sums may need rounding before display.
         */
        private double pickUpDropCharge;
        private double serviceTaxAmount;
        private double convinienceFees;
        private double couponAmount;
        private double totalPayableAmount;
        /**
         * securityDeposit and walletAmount are longs, while securityDepositCollectable is a
         * String; the deposit figure and its collectable value are set independently, and neither
         * is checked against the other.
         */
        private long securityDeposit;
        private String productName;
        private long walletAmount;
        /**
         * proceedWithWalletAmount defaults to false, and nothing in this class sets it from
         * walletAmount, so a positive wallet figure can sit beside a false flag.
         */
        private boolean proceedWithWalletAmount;
        private String walletID;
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

        public long getSecurityDeposit() {
            return securityDeposit;
        }

        public void setSecurityDeposit(long securityDeposit) {
            this.securityDeposit = securityDeposit;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public long getWalletAmount() {
            return walletAmount;
        }

        public void setWalletAmount(long walletAmount) {
            this.walletAmount = walletAmount;
        }

        public boolean isProceedWithWalletAmount() {
            return proceedWithWalletAmount;
        }

        public void setProceedWithWalletAmount(boolean proceedWithWalletAmount) {
            this.proceedWithWalletAmount = proceedWithWalletAmount;
        }

        public String getWalletID() {
            return walletID;
        }

        public void setWalletID(String walletID) {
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

        @Override
        public String toString() {
            // productName, walletID and securityDepositCollectable are printed in single quotes
            // and the numeric and boolean fields bare; a double such as 120 prints as 120.0.
            return "TravelCalculationData{" +
                    "pickUpDropCharge=" + pickUpDropCharge +
                    ", serviceTaxAmount=" + serviceTaxAmount +
                    ", convinienceFees=" + convinienceFees +
                    ", couponAmount=" + couponAmount +
                    ", totalPayableAmount=" + totalPayableAmount +
                    ", securityDeposit=" + securityDeposit +
                    ", productName='" + productName + '\'' +
                    ", walletAmount=" + walletAmount +
                    ", proceedWithWalletAmount=" + proceedWithWalletAmount +
                    ", walletID='" + walletID + '\'' +
                    ", securityDepositCollectable='" + securityDepositCollectable + '\'' +
                    ", totalRentalCharge=" + totalRentalCharge +
                    '}';
        }
    }
}

/*
 * Carries the result of applying a coupon: two separate booleans, success and statusMessage, a
 * message string, and an ApplyCouponPayload with the coupon and the resulting amounts. The payload
 * is a non-static inner class, so each instance is tied to an enclosing ApplyCouponRes and can
 * only be built from one, as res.new ApplyCouponPayload(). Both classes are plain holders whose
 * toString methods print every field, so the whole result can be read in a single log line.
 */
package com.lorronia.rentongo.model;

public class ApplyCouponRes {


    private ApplyCouponPayload payload;
    /**
     * A boolean despite its name, kept apart from success; no code here links the two flags, so
     * each is read on its own.
     */
    private boolean statusMessage;
    private String message;
    private boolean success;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public ApplyCouponPayload getPayload() {
        return payload;
    }

    public void setPayload(ApplyCouponPayload payload) {
        this.payload = payload;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Embeds the payload's own toString, or the word null when no payload is set, because
        // string concatenation prints null references that way.
        return "ApplyCouponRes{" +
                "payload=" + payload +
                ", statusMessage=" + statusMessage +
                ", message='" + message + '\'' +
                ", success=" + success +
                '}';
    }

    /**
     * Inner, not static, and not Serializable, unlike the inner classes of BookRidePayload and
     * CancelRideRes.
     */
    public class ApplyCouponPayload{
        private String couponCode;
        /**
         * Amounts come in three types: long for couponValue, finalAmount, disocuntAmount,
         * walletAmount, serviceTax and convenienceFee, which hold whole numbers only; double for
         * totalPayableAmount; and String for discount, which needs parsing before any arithmetic.
         */
        private long couponValue;
        private   boolean action;
        private String couponShortDescription;
        private String msg;
        /**
         * Status arrives as text here, while the outer class reports its outcome through booleans;
         * the two are independent fields.
         */
        private String status;
        private String discount;
        private long finalAmount;
        /**
         * The field, getter and setter all use this spelling, so any name-based mapping or caller
         * must use it too.
         */
        private long disocuntAmount;
        private double totalPayableAmount;
        private long walletAmount;
        private String walletId;
        private long serviceTax;
        private long convenienceFee;

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public long getCouponValue() {
            return couponValue;
        }

        public void setCouponValue(long couponValue) {
            this.couponValue = couponValue;
        }

        public boolean isAction() {
            return action;
        }

        public void setAction(boolean action) {
            this.action = action;
        }

        public String getCouponShortDescription() {
            return couponShortDescription;
        }

        public void setCouponShortDescription(String couponShortDescription) {
            this.couponShortDescription = couponShortDescription;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public long getFinalAmount() {
            return finalAmount;
        }

        public void setFinalAmount(long finalAmount) {
            this.finalAmount = finalAmount;
        }

        public long getDisocuntAmount() {
            return disocuntAmount;
        }

        public void setDisocuntAmount(long disocuntAmount) {
            this.disocuntAmount = disocuntAmount;
        }

        public double getTotalPayableAmount() {
            return totalPayableAmount;
        }

        public void setTotalPayableAmount(double totalPayableAmount) {
            this.totalPayableAmount = totalPayableAmount;
        }

        public long getWalletAmount() {
            return walletAmount;
        }

        public void setWalletAmount(long walletAmount) {
            this.walletAmount = walletAmount;
        }

        public String getWalletId() {
            return walletId;
        }

        public void setWalletId(String walletId) {
            this.walletId = walletId;
        }

        public long getServiceTax() {
            return serviceTax;
        }

        public void setServiceTax(long serviceTax) {
            this.serviceTax = serviceTax;
        }

        public long getConvenienceFee() {
            return convenienceFee;
        }

        public void setConvenienceFee(long convenienceFee) {
            this.convenienceFee = convenienceFee;
        }

        @Override
        public String toString() {
            // Prints strings in single quotes and numbers bare, so a missing couponCode shows as
            // couponCode='null' and an unset finalAmount as 0.
            return "ApplyCouponPayload{" +
                    "couponCode='" + couponCode + '\'' +
                    ", couponValue=" + couponValue +
                    ", action=" + action +
                    ", couponShortDescription='" + couponShortDescription + '\'' +
                    ", msg='" + msg + '\'' +
                    ", status='" + status + '\'' +
                    ", discount='" + discount + '\'' +
                    ", finalAmount=" + finalAmount +
                    ", disocuntAmount=" + disocuntAmount +
                    ", totalPayableAmount=" + totalPayableAmount +
                    ", walletAmount=" + walletAmount +
                    ", walletId='" + walletId + '\'' +
                    ", serviceTax=" + serviceTax +
                    ", convenienceFee=" + convenienceFee +
                    '}';
        }
    }


}

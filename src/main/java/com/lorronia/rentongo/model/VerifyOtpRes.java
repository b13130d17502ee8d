/*
 * Holds the result of an OTP verification: a boolean statusMessage flag, a text message, and a
 * VerifyOtpPayload carrying a CustomerDetail, a verifyResponse string and a newCustomer flag. All
 * fields are plain mutable state with no checks. VerifyOtpPayload is a non-static inner class, so
 * it is created through an enclosing VerifyOtpRes, and the toString methods chain from outer to
 * inner.
 */
package com.lorronia.rentongo.model;

public class VerifyOtpRes {

    private boolean statusMessage ;
    private VerifyOtpPayload payload ;
    /**
     * message is separate from statusMessage, so nothing here ties a false flag to a non-null
     * message or the reverse.
     */
    private String message ;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public VerifyOtpPayload getPayload() {
        return payload;
    }

    public void setPayload(VerifyOtpPayload payload) {
        this.payload = payload;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "VerifyOtpRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                ", message='" + message + '\'' +
                '}';
    }

    public class VerifyOtpPayload
    {
        private CustomerDetail customerDetails ;
        private String verifyResponse ;
        /**
         * newCustomer starts false, and customerDetails may still be null whatever its value.
         */
        private boolean newCustomer;

        public CustomerDetail getCustomerDetails() {
            return customerDetails;
        }

        public void setCustomerDetails(CustomerDetail customerDetails) {
            this.customerDetails = customerDetails;
        }

        public String getVerifyResponse() {
            return verifyResponse;
        }

        public void setVerifyResponse(String verifyResponse) {
            this.verifyResponse = verifyResponse;
        }

        public boolean isNewCustomer() {
            return newCustomer;
        }

        public void setNewCustomer(boolean newCustomer) {
            this.newCustomer = newCustomer;
        }

        @Override
        public String toString() {
            return "VerifyOtpPayload{" +
                    "customerDetails=" + customerDetails +
                    ", verifyResponse='" + verifyResponse + '\'' +
                    ", newCustomer=" + newCustomer +
                    '}';
        }
    }
}

/*
 * Holds a boolean status flag and one nested payload of seventeen String fields, read and written
 * only through getters and setters. The payload is a non-static inner class, so it is created
 * through an existing outer instance, as in res.new PaytmBlockPayload(), and keeps a reference to
 * that instance. Nothing here parses or validates the strings, so amounts and balances stay text
 * until a caller converts them.
 */
package com.lorronia.rentongo.model;

/**
 * Unlike MyRidesRes it does not implement Serializable and declares no constructor, so only the
 * implicit no-argument one exists.
 */
public class PaytmBlockRes {

    /**
     * Defaults to false, so an unset response reads the same as an explicit false.
     */
    private boolean statusMessage;
    /**
     * Null until setPayload is called; toString then prints null for it.
     */
    private PaytmBlockPayload payload;


    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Every field is a String, including the balance and amount fields, so callers must parse them
     * and handle non-numeric text themselves.
     */
    public class PaytmBlockPayload{

        private String status;
        private String message;
        private String responseCode;
        private String state;
        private String totalBalance;
        private String paytmWalletBalance;
        /**
         * Names that mix underscores and capitals are kept as declared, and their accessor names
         * follow them exactly, such as getIndustry_TYPE_ID. Renaming a field therefore means
         * renaming both of its accessors too.
         */
        private String industry_TYPE_ID;
        private String checksumhash;
        private String mid;
        private String channel_ID;
        private String order_ID;
        private String website;
        private String txn_AMOUNT;
        private String callback_URL;
        private String sso_TOKEN;
        private String cust_ID;
        private String request_TYPE;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(String responseCode) {
            this.responseCode = responseCode;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTotalBalance() {
            return totalBalance;
        }

        public void setTotalBalance(String totalBalance) {
            this.totalBalance = totalBalance;
        }

        public String getPaytmWalletBalance() {
            return paytmWalletBalance;
        }

        public void setPaytmWalletBalance(String paytmWalletBalance) {
            this.paytmWalletBalance = paytmWalletBalance;
        }

        public String getIndustry_TYPE_ID() {
            return industry_TYPE_ID;
        }

        public void setIndustry_TYPE_ID(String industry_TYPE_ID) {
            this.industry_TYPE_ID = industry_TYPE_ID;
        }

        public String getChecksumhash() {
            return checksumhash;
        }

        public void setChecksumhash(String checksumhash) {
            this.checksumhash = checksumhash;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getChannel_ID() {
            return channel_ID;
        }

        public void setChannel_ID(String channel_ID) {
            this.channel_ID = channel_ID;
        }

        public String getOrder_ID() {
            return order_ID;
        }

        public void setOrder_ID(String order_ID) {
            this.order_ID = order_ID;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getTxn_AMOUNT() {
            return txn_AMOUNT;
        }

        public void setTxn_AMOUNT(String txn_AMOUNT) {
            this.txn_AMOUNT = txn_AMOUNT;
        }

        public String getCallback_URL() {
            return callback_URL;
        }

        public void setCallback_URL(String callback_URL) {
            this.callback_URL = callback_URL;
        }

        public String getSso_TOKEN() {
            return sso_TOKEN;
        }

        public void setSso_TOKEN(String sso_TOKEN) {
            this.sso_TOKEN = sso_TOKEN;
        }

        public String getCust_ID() {
            return cust_ID;
        }

        public void setCust_ID(String cust_ID) {
            this.cust_ID = cust_ID;
        }

        public String getRequest_TYPE() {
            return request_TYPE;
        }

        public void setRequest_TYPE(String request_TYPE) {
            this.request_TYPE = request_TYPE;
        }

        @Override
        public String toString() {
            // Prints all seventeen fields, each in single quotes, so a null field appears as
            // 'null'.
            return "PaytmBlockPayload{" +
                    "status='" + status + '\'' +
                    ", message='" + message + '\'' +
                    ", responseCode='" + responseCode + '\'' +
                    ", state='" + state + '\'' +
                    ", totalBalance='" + totalBalance + '\'' +
                    ", paytmWalletBalance='" + paytmWalletBalance + '\'' +
                    ", industry_TYPE_ID='" + industry_TYPE_ID + '\'' +
                    ", checksumhash='" + checksumhash + '\'' +
                    ", mid='" + mid + '\'' +
                    ", channel_ID='" + channel_ID + '\'' +
                    ", order_ID='" + order_ID + '\'' +
                    ", website='" + website + '\'' +
                    ", txn_AMOUNT='" + txn_AMOUNT + '\'' +
                    ", callback_URL='" + callback_URL + '\'' +
                    ", sso_TOKEN='" + sso_TOKEN + '\'' +
                    ", cust_ID='" + cust_ID + '\'' +
                    ", request_TYPE='" + request_TYPE + '\'' +
                    '}';
        }
    }

    /**
     * The payload getter and setter follow the inner class declaration; their placement does not
     * affect how they are used.
     */
    public PaytmBlockPayload getPayload() {
        return payload;
    }

    public void setPayload(PaytmBlockPayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Calls the payload's own toString, so the output nests the full payload text, or null
        // when no payload is set.
        return "PaytmBlockRes{" +
                "statusMessage=" + statusMessage +
                ", payload=" + payload +
                '}';
    }
}

/*
 * Holds a success flag and a payload with the referral code and its message. The payload is null
 * until set, and its class is inner, not static, so one built in code needs an enclosing reply, as
 * in reply.new ReferAndEarnPayload().
 */
package com.lorronia.rentongo.model;

/**
 * Referral reply.
 */
public class ReferAndEarnRes {

    private boolean success;
    private ReferAndEarnPayload payload;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ReferAndEarnPayload getPayload() {
        return payload;
    }

    public void setPayload(ReferAndEarnPayload payload) {
        this.payload = payload;
    }

    /**
     * The referral code and its message.
     */
    public class ReferAndEarnPayload {
        private String referralCode;
        private String message;

        public String getReferralCode() {
            return referralCode;
        }

        public void setReferralCode(String referralCode) {
            this.referralCode = referralCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}

/*
 * Wraps a success flag and a nested payload holding one access token; a caller reads the flag,
 * then the token through getPayload.
 */
package com.lorronia.rentongo.model;

/**
 * Reply with an Instamojo access token.
 */
public class InstamojoTokenRes {

    /**
     * A boolean despite the name; false when never set.
     */
    private boolean statusMessage;
    /**
     * Null when never set, so getPayload().getAccess_token() needs a null check first.
     */
    private InstamojoToken payload;

    public boolean isStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(boolean statusMessage) {
        this.statusMessage = statusMessage;
    }

    public InstamojoToken getPayload() {
        return payload;
    }

    public void setPayload(InstamojoToken payload) {
        this.payload = payload;
    }

    /**
     * The token.
     */
    public class InstamojoToken {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}

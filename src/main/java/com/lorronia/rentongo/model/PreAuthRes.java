/*
 * Holds a single status string, so a check for success compares text: null, or "TRUE" under
 * equals, is not "true".
 */
package com.lorronia.rentongo.model;

/**
 * Pre-authentication reply. statusMessage is the text "true" on success.
 */
public class PreAuthRes {

    private String statusMessage;

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}

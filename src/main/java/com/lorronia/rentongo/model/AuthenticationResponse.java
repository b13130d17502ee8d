/*
 * Holds a token reply as four plain fields, each with a getter and setter, plus a toString that
 * prints all of them.
 */
package com.lorronia.rentongo.model;

/**
 * The access token reply. expires_in is in seconds.
 */
public class AuthenticationResponse {

    private String access_token;
    private String refresh_token;
    /**
     * A duration rather than a point in time: 3600 means the token lasts one hour from when it was
     * issued.
     */
    private long expires_in;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public String toString() {
        // Prints both token strings in full, along with the scope and lifetime.
        return "AuthenticationResponse{" +
                "access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", expires_in=" + expires_in +
                ", scope='" + scope + '\'' +
                '}';
    }
}

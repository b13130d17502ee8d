/*
 * Mutable holder for a user id and a value named hashCodePasssword; the only constructor sets
 * both, and the setters can change them later.
 */
package com.lorronia.rentongo.model;

public class PreAuthInput {

    private String userId;
    private String hashCodePasssword;

    public PreAuthInput(String userId, String hashCodePasssword) {
        this.userId = userId;
        this.hashCodePasssword = hashCodePasssword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHashCodePasssword() {
        return hashCodePasssword;
    }

    public void setHashCodePasssword(String hashCodePasssword) {
        this.hashCodePasssword = hashCodePasssword;
    }

    @Override
    public String toString() {
        // Both strings are printed in quotes, so userId "u1" and hashCodePasssword "h" give
        // PreAuthInput{userId='u1', hashCodePasssword='h'}.
        return "PreAuthInput{" +
                "userId='" + userId + '\'' +
                ", hashCodePasssword='" + hashCodePasssword + '\'' +
                '}';
    }
}

/*
 * Holds one location id as a string and is Serializable, so it can travel in a Bundle or Intent.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

/**
 * The location an inventory search is made for.
 */
public class InventoryLocation implements Serializable {

    private String locId;

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }
}

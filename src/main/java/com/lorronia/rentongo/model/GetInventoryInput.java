/*
 * Request for an inventory lookup, made of a numeric city id plus an InventoryLocation object,
 * with plain accessors.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

public class GetInventoryInput implements Serializable {
    private int cityId;
    private InventoryLocation locationDetails;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public InventoryLocation getLocationDetails() {
        return locationDetails;
    }

    public void setLocationDetails(InventoryLocation locationDetails) {
        this.locationDetails = locationDetails;
    }

    @Override
    public String toString() {
        // A null locationDetails prints as locationDetails=null, and a fresh instance shows
        // cityId=0.
        return "GetInventoryInput{" +
                "cityId=" + cityId +
                ", locationDetails=" + locationDetails +
                '}';
    }
}

/*
 * Describes one inventory unit: two ids, a number string, a picture, status text, two boolean
 * flags and a LocationDetail. It is Serializable and has only accessors. With no toString of its
 * own, InventoryPayload's Arrays.toString shows each unit as class name and hash.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

public class InventoryDetail implements Serializable {
    /**
     * inventoryId and ownerId are int; unset they read 0, which this class cannot tell apart from
     * a real id of 0.
     */
    private int inventoryId;
    private int ownerId;
    private String inventoryNumber;
    private String inventoryPic;
    private String inventoryStatus;
    /**
     * rog and commute are independent flags, so nothing here stops both, or neither, from being
     * true.
     */
    private boolean rog;
    private boolean commute;
    private LocationDetail locationDetail;


    public int getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(int inventoryId) {
        this.inventoryId = inventoryId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getInventoryNumber() {
        return inventoryNumber;
    }

    public void setInventoryNumber(String inventoryNumber) {
        this.inventoryNumber = inventoryNumber;
    }

    public String getInventoryPic() {
        return inventoryPic;
    }

    public void setInventoryPic(String inventoryPic) {
        this.inventoryPic = inventoryPic;
    }

    public String getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(String inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public boolean isRog() {
        return rog;
    }

    public void setRog(boolean rog) {
        this.rog = rog;
    }

    public boolean isCommute() {
        return commute;
    }

    public void setCommute(boolean commute) {
        this.commute = commute;
    }

    public LocationDetail getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(LocationDetail locationDetail) {
        this.locationDetail = locationDetail;
    }
}

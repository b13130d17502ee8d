/*
 * Holds the product, owner, rental period, pickup type and optional delivery point of an order,
 * all set by the constructor. There are no getters or setters and the fields are private, so
 * nothing in the app reads them back directly.
 */
package com.lorronia.rentongo.model;

/**
 * Request body for creating a travel order, and for extending one (then rentEndDate is the new end
 * date). Dates are epoch milliseconds. The delivery point is null for self pickup.
 */
public class TravelCreateOrderInput {
    private long productId;
    private long ownerId;
    private long rentStartDate;
    private long rentEndDate;
    private String pickupType;
    /**
     * Boxed Double so that self pickup can leave them null rather than 0, which is a real
     * coordinate.
     */
    private Double deliveryLatitude;
    private Double deliveryLongitude;

    public TravelCreateOrderInput(long productId, long ownerId, long rentStartDate, long rentEndDate,
                                  String pickupType, Double deliveryLatitude, Double deliveryLongitude) {
        this.productId = productId;
        this.ownerId = ownerId;
        this.rentStartDate = rentStartDate;
        this.rentEndDate = rentEndDate;
        this.pickupType = pickupType;
        this.deliveryLatitude = deliveryLatitude;
        this.deliveryLongitude = deliveryLongitude;
    }
}

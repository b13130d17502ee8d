/*
 * Collects the fields for a commute order: the product, the purpose, the booking start, the
 * customer record and a location. Setters store values as given, so unset numbers stay zero and
 * unset references stay null.
 */
package com.lorronia.rentongo.model;

public class CommuteCreateOrderInput {
    /**
     * A long id, so an int productId read from InventoryPayload widens into setProductId with no
     * cast.
     */
    private long productId;
    private String ridePurpose;
    /**
     * A bare long that this class neither checks nor converts.
     */
    private long bookingStartDate;
    /**
     * Holds a whole CustomerDetail record rather than an id, so toString here also prints every
     * field of that record.
     */
    private CustomerDetail customerDetail;
    private int locationId;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getRidePurpose() {
        return ridePurpose;
    }

    public void setRidePurpose(String ridePurpose) {
        this.ridePurpose = ridePurpose;
    }

    public long getBookingStartDate() {
        return bookingStartDate;
    }

    public void setBookingStartDate(long bookingStartDate) {
        this.bookingStartDate = bookingStartDate;
    }

    public CustomerDetail getCustomerDetail() {
        return customerDetail;
    }

    public void setCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    @Override
    public String toString() {
        return "CommuteCreateOrderInput{" +
                "productId=" + productId +
                ", ridePurpose='" + ridePurpose + '\'' +
                ", bookingStartDate=" + bookingStartDate +
                ", customerDetail=" + customerDetail +
                ", locationId=" + locationId +
                '}';
    }
}

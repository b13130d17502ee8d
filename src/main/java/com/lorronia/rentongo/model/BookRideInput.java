/*
 * Gathers what a ride booking request carries: product id, ride purpose, start time as a long, the
 * customer and the payment. Fields are set one by one with no checks, and toString nests the
 * string forms of the customer and payment.
 */
package com.lorronia.rentongo.model;

public class BookRideInput {

    private int productId;
    private String ridePurpose;
    /**
     * Held as a long with no unit fixed here; it defaults to 0 when never set.
     */
    private long bookingStartDate;
    private CustomerDetail customerDetail;
    private Payment payment;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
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

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    @Override
    public String toString() {
        // Prints null for an unset customer or payment rather than failing.
        return "BookRideInput{" +
                "productId=" + productId +
                ", ridePurpose='" + ridePurpose + '\'' +
                ", bookingStartDate=" + bookingStartDate +
                ", customerDetail=" + customerDetail +
                ", payment=" + payment +
                '}';
    }
}

/*
 * Describes one booked ride: purpose and status, helmets, images, pickup and drop-off, executives,
 * customer, inventory, owner, product, payments and an inventoryBooked flag. Six nested classes
 * shape the pickup location, images, helmets, order timing, inventory and owner, and all six
 * implement Serializable. The whole graph can go through Java serialization only if the outside
 * types it references, such as CustomerDetail, Payment and ProductDetails, are serializable too.
 * The nested classes are inner, not static, so each instance holds its enclosing payload and is
 * created with a form such as payload.new OrderDetail().
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BookRidePayload implements Serializable {

    private String ridePurpose;
    /**
     * Lists are stored and returned as given, so a null list means none was set, while an empty
     * list is a distinct, set value.
     */
    private ArrayList<HelmetDetail> helmetDetail;
    private ArrayList<OrderImage> orderImages;
    /**
     * Status is plain text; no constant set is defined here, so callers compare exact strings.
     */
    private String rideStatus;
    /**
     * Timing, odometer and document data for the order live in this object, not at the top level.
     */
    private OrderDetail orderDetails;
    /**
     * Pickup is a structured PickupLocation, while dropOffLoc below is a plain string, so the two
     * ends of a ride are read differently.
     */
    private PickupLocation pickUpLoc;
    private String dropOffLoc;
    /**
     * Start and end executives are separate strings; either may be null while the other is set.
     */
    private String startExecutive;
    private String endExecutive;
    /**
     * Same CustomerDetail type that BookRideInput uses, under a shorter field name here.
     */
    private CustomerDetail custDetail;
    private InventoryDetail invenDetail;
    private OwnerDetails ownerDetails;
    private ProductDetails productDetails;
    /**
     * A list, so one ride may carry several Payment entries, whereas BookRideInput carries a
     * single one.
     */
    private ArrayList<Payment> paymentDetail;
    /**
     * Reads false until set, so an unset flag cannot be told apart from an explicit false.
     */
    private boolean inventoryBooked;

    public String getRidePurpose() {
        return ridePurpose;
    }

    public void setRidePurpose(String ridePurpose) {
        this.ridePurpose = ridePurpose;
    }

    public ArrayList<HelmetDetail> getHelmetDetail() {
        return helmetDetail;
    }

    public void setHelmetDetail(ArrayList<HelmetDetail> helmetDetail) {
        this.helmetDetail = helmetDetail;
    }

    public ArrayList<OrderImage> getOrderImages() {
        return orderImages;
    }

    public void setOrderImages(ArrayList<OrderImage> orderImages) {
        this.orderImages = orderImages;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public void setRideStatus(String rideStatus) {
        this.rideStatus = rideStatus;
    }

    public OrderDetail getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetail orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Returns the stored object itself, so changing it changes this payload.
     */
    public PickupLocation getPickUpLoc() {
        return pickUpLoc;
    }

    public void setPickUpLoc(PickupLocation pickUpLoc) {
        this.pickUpLoc = pickUpLoc;
    }

    public String getDropOffLoc() {
        return dropOffLoc;
    }

    public void setDropOffLoc(String dropOffLoc) {
        this.dropOffLoc = dropOffLoc;
    }

    public String getStartExecutive() {
        return startExecutive;
    }

    public void setStartExecutive(String startExecutive) {
        this.startExecutive = startExecutive;
    }

    public String getEndExecutive() {
        return endExecutive;
    }

    public void setEndExecutive(String endExecutive) {
        this.endExecutive = endExecutive;
    }

    public CustomerDetail getCustDetail() {
        return custDetail;
    }

    public void setCustDetail(CustomerDetail custDetail) {
        this.custDetail = custDetail;
    }

    public InventoryDetail getInvenDetail() {
        return invenDetail;
    }

    public void setInvenDetail(InventoryDetail invenDetail) {
        this.invenDetail = invenDetail;
    }

    public OwnerDetails getOwnerDetails() {
        return ownerDetails;
    }

    public void setOwnerDetails(OwnerDetails ownerDetails) {
        this.ownerDetails = ownerDetails;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /**
     * Hands back the stored list, not a copy, so adding to it alters this payload's payments.
     */
    public ArrayList<Payment> getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(ArrayList<Payment> paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public boolean isInventoryBooked() {
        return inventoryBooked;
    }

    public void setInventoryBooked(boolean inventoryBooked) {
        this.inventoryBooked = inventoryBooked;
    }


    /**
     * Coordinates are doubles that default to 0.0, so an unset location reads as latitude 0,
     * longitude 0 rather than as missing.
     */
    public class PickupLocation implements Serializable {
        private int locId;
        private String locName;
        private double latitude;
        private double longitude;
        private String locAddress;
        private String subLocalities;

        public int getLocId() {
            return locId;
        }

        public void setLocId(int locId) {
            this.locId = locId;
        }

        public String getLocName() {
            return locName;
        }

        public void setLocName(String locName) {
            this.locName = locName;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getLocAddress() {
            return locAddress;
        }

        public void setLocAddress(String locAddress) {
            this.locAddress = locAddress;
        }

        public String getSubLocalities() {
            return subLocalities;
        }

        public void setSubLocalities(String subLocalities) {
            this.subLocalities = subLocalities;
        }

        @Override
        public String toString() {
            // The only toString among the payload classes; the others print the default
            // class-name-and-hash form. Strings show in quotes, so an unset locName prints as
            // locName='null'.
            return "PickupLocation{" +
                    "locId=" + locId +
                    ", locName='" + locName + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", locAddress='" + locAddress + '\'' +
                    ", subLocalities='" + subLocalities + '\'' +
                    '}';
        }
    }


    /**
     * An image is an id plus a URL string; nothing here loads or checks the URL.
     */
    public class OrderImage implements Serializable{
        private int picId;
        private String picUrl;

        public int getPicId() {
            return picId;
        }

        public void setPicId(int picId) {
            this.picId = picId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Type and colour are free text rather than fixed values, so comparisons must match the exact
     * strings supplied.
     */
    public class HelmetDetail implements Serializable{
        private int helmetId;
        private String brandName;
        private String helmetType;
        private String helmetColor;

        public int getHelmetId() {
            return helmetId;
        }

        public void setHelmetId(int helmetId) {
            this.helmetId = helmetId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getHelmetType() {
            return helmetType;
        }

        public void setHelmetType(String helmetType) {
            this.helmetType = helmetType;
        }

        public String getHelmetColor() {
            return helmetColor;
        }

        public void setHelmetColor(String helmetColor) {
            this.helmetColor = helmetColor;
        }
    }

    /**
     * Every timestamp is a bare long with no unit fixed here: bookingDate, the booked start and
     * end, and the actual ride start and end, each 0 until set.
     */
    public class OrderDetail implements Serializable{

        /**
         * A long, unlike the int ids used by the other nested classes.
         */
        private long orderId;
        private long bookingStartDate;
        private long bookingEndDate;
        private long rideStartDate;
        private long rideEndDate;
        /**
         * Two separate double readings; no method here relates them, so any difference, such as
         * 1310.0 minus 1250.5 giving 59.5, is left to callers.
         */
        private double startingKms;
        private double endingKms;
        /**
         * Text rather than a flag, so its values are whatever strings are supplied.
         */
        private String documentCollected;
        private long bookingDate;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getBookingStartDate() {
            return bookingStartDate;
        }

        public void setBookingStartDate(long bookingStartDate) {
            this.bookingStartDate = bookingStartDate;
        }

        public long getBookingEndDate() {
            return bookingEndDate;
        }

        public void setBookingEndDate(long bookingEndDate) {
            this.bookingEndDate = bookingEndDate;
        }

        public long getRideStartDate() {
            return rideStartDate;
        }

        public void setRideStartDate(long rideStartDate) {
            this.rideStartDate = rideStartDate;
        }

        public long getRideEndDate() {
            return rideEndDate;
        }

        public void setRideEndDate(long rideEndDate) {
            this.rideEndDate = rideEndDate;
        }

        public double getStartingKms() {
            return startingKms;
        }

        public void setStartingKms(double startingKms) {
            this.startingKms = startingKms;
        }

        public double getEndingKms() {
            return endingKms;
        }

        public void setEndingKms(double endingKms) {
            this.endingKms = endingKms;
        }

        public String getDocumentCollected() {
            return documentCollected;
        }

        public void setDocumentCollected(String documentCollected) {
            this.documentCollected = documentCollected;
        }

        public long getBookingDate() {
            return bookingDate;
        }

        public void setBookingDate(long bookingDate) {
            this.bookingDate = bookingDate;
        }
    }

    /**
     * Fields are package-private, not private, so code in this package can read or change them
     * without the accessors.
     */
    public class InventoryDetail implements Serializable {
        int inventoryId;
        int ownerId;
        String inventoryNumber;
        String inventoryPic;
        String locationDetail;
        String inventoryStatus;
        /**
         * Two independent booleans; both may be true or both false, and nothing here enforces a
         * choice.
         */
        boolean rog;
        boolean commute;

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

        public String getLocationDetail() {
            return locationDetail;
        }

        public void setLocationDetail(String locationDetail) {
            this.locationDetail = locationDetail;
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
    }

    /**
     * Also has package-private fields; ownerId and rog repeat names used in InventoryDetail but
     * are stored separately, so nothing keeps them in step.
     */
    public class OwnerDetails implements Serializable {
        int ownerId;
        String ownerName;
        boolean rog;

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public boolean isRog() {
            return rog;
        }

        public void setRog(boolean rog) {
            this.rog = rog;
        }

        public int getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(int ownerId) {
            this.ownerId = ownerId;
        }
    }
}

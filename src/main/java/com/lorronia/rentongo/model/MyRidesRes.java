/*
 * Holds a response made of a boolean status flag and one RideTypes payload, which carries two
 * lists: one of Rides entries and one of TravelRideData entries. Each Rides entry nests an order
 * record, lists of payments, helmets and images, a payment breakup, two executives and an owner.
 * These types are all declared as inner classes here. Every nested type is a non-static inner
 * class, so code outside this class creates one through an existing MyRidesRes, as in res.new
 * Rides(). The classes only store and return values; none computes, validates or copies anything,
 * so totals and derived figures must be set by whoever fills them.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every inner type here also implements Serializable, so the whole tree can be serialized. Each
 * inner instance also holds a reference to the MyRidesRes that created it.
 */
public class MyRidesRes implements Serializable{

/**
 * A primitive, so it reads false until setStatusMessage is called; an unset response cannot be
 * told apart from an explicit false.
 */
private boolean statusMessage;
/**
 * Null until setPayload is called, so callers reaching the ride lists through getPayload must
 * check it first.
 */
private RideTypes payload;

/**
 * Leaves the flag false and the payload null; both are filled only through the setters.
 */
public MyRidesRes(){}

	public boolean isStatusMessage() {
		return statusMessage;
	}


	public void setStatusMessage(boolean statusMessage) {
		this.statusMessage = statusMessage;
	}


	public RideTypes getPayload() {
		return payload;
	}


	public void setPayload(RideTypes payload) {
		this.payload = payload;
	}


	@Override
	public String toString() {
		// Calls the payload's own toString; a null payload prints as the word null rather than
		// throwing.
		return "MyRidesRes{" +
				"statusMessage=" + statusMessage +
				", payload=" + payload +
				'}';
	}

	/**
	 * Container for the two ride lists. As a non-static inner class it needs an enclosing
	 * instance, as in res.new RideTypes().
	 */
	public class RideTypes implements Serializable{

		/**
		 * Null until set, so callers must handle both an unset list and an empty one.
		 */
		private ArrayList<Rides> commuteOrderList;
		private ArrayList<TravelRideData> travelBookingSummaryList;

		public RideTypes(){}

		public ArrayList<TravelRideData> getTravelBookingSummaryList() {
			return travelBookingSummaryList;
		}

		/**
		 * Stores the caller's list itself, not a copy, so later changes to that list show through
		 * the getter.
		 */
		public void setTravelBookingSummaryList(ArrayList<TravelRideData> travelBookingSummaryList) {
			this.travelBookingSummaryList = travelBookingSummaryList;
		}

		public ArrayList<Rides> getCommuteOrderList() {
			return commuteOrderList;
		}

		public void setCommuteOrderList(ArrayList<Rides> commuteOrderList) {
			this.commuteOrderList = commuteOrderList;
		}


		@Override
		public String toString() {
			// Prints the travel list before the commute list even though the fields are declared
			// the other way round. ArrayList.toString calls each element's toString, and Rides
			// overrides none, so commute entries print in the default ClassName@hash form.
			return "RideTypes{" +
					"travelBookingSummaryList=" + travelBookingSummaryList +
					", commuteOrderList=" + commuteOrderList +
					'}';
		}
	}



	/**
	 * One commute order together with its related detail objects. It declares no constructor and
	 * no toString, so only the implicit no-argument constructor exists and every field starts
	 * null.
	 */
	public class Rides implements Serializable{
		private String ridePurpose;
		private String rideStatus;
		private CustomerDetail custDetail;
		private InventoryDetail invenDetail;
		private RidesOwnerDetail ownerDetails;
		private ProductDetails productDetails;
		/**
		 * The three lists below are null until set, so iterate them only after a null check.
		 */
		private ArrayList<RidesPaymentDetail> paymentDetail;
		private ArrayList<RidesHelmetDetails> helmetDetail;
		private ArrayList<RidesOrderImages> orderImages;
		private PaymentBreakup paymentBreakUp;
		private RidesOrderDetails orderDetails;
		/**
		 * Pick-up and drop-off share the LocationDetail type; their setters are independent, and
		 * nothing checks that both are present.
		 */
		private LocationDetail pickUpLoc;
		private LocationDetail dropOffLoc;
		/**
		 * Start and end executives are separate RidesExecutive objects, so the same person appears
		 * as two instances when both are set.
		 */
		private RidesExecutive startExecutive;
		private RidesExecutive endExecutive;


		public String getRidePurpose() {
			return ridePurpose;
		}

		public void setRidePurpose(String ridePurpose) {
			this.ridePurpose = ridePurpose;
		}

		public String getRideStatus() {
			return rideStatus;
		}

		public void setRideStatus(String rideStatus) {
			this.rideStatus = rideStatus;
		}

		public RidesOrderDetails getOrderDetails() {
			return orderDetails;
		}

		public void setOrderDetails(RidesOrderDetails orderDetails) {
			this.orderDetails = orderDetails;
		}



		public LocationDetail getPickUpLoc() {
			return pickUpLoc;
		}

		public void setPickUpLoc(LocationDetail pickUpLoc) {
			this.pickUpLoc = pickUpLoc;
		}

		public LocationDetail getDropOffLoc() {
			return dropOffLoc;
		}

		public void setDropOffLoc(LocationDetail dropOffLoc) {
			this.dropOffLoc = dropOffLoc;
		}

		public RidesExecutive getStartExecutive() {
			return startExecutive;
		}

		public void setStartExecutive(RidesExecutive startExecutive) {
			this.startExecutive = startExecutive;
		}

		public RidesExecutive getEndExecutive() {
			return endExecutive;
		}

		public void setEndExecutive(RidesExecutive endExecutive) {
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

		public RidesOwnerDetail getOwnerDetails() {
			return ownerDetails;
		}

		public void setOwnerDetails(RidesOwnerDetail ownerDetails) {
			this.ownerDetails = ownerDetails;
		}

		public ProductDetails getProductDetails() {
			return productDetails;
		}

		public void setProductDetails(ProductDetails productDetails) {
			this.productDetails = productDetails;
		}

		public ArrayList<RidesPaymentDetail> getPaymentDetail() {
			return paymentDetail;
		}

		public void setPaymentDetail(ArrayList<RidesPaymentDetail> paymentDetail) {
			this.paymentDetail = paymentDetail;
		}

		public ArrayList<RidesHelmetDetails> getHelmetDetail() {
			return helmetDetail;
		}

		public void setHelmetDetail(ArrayList<RidesHelmetDetails> helmetDetail) {
			this.helmetDetail = helmetDetail;
		}

		public ArrayList<RidesOrderImages> getOrderImages() {
			return orderImages;
		}

		public void setOrderImages(ArrayList<RidesOrderImages> orderImages) {
			this.orderImages = orderImages;
		}

		public PaymentBreakup getPaymentBreakUp() {
			return paymentBreakUp;
		}

		public void setPaymentBreakUp(PaymentBreakup paymentBreakUp) {
			this.paymentBreakUp = paymentBreakUp;
		}

	}

	/**
	 * Timing and distance record for one order. All numeric fields default to 0, and nothing here
	 * derives one field from another.
	 */
	public class RidesOrderDetails implements Serializable{
		private long orderId;
		/**
		 * The five date fields are raw long values with no unit enforced in this class. Keep one
		 * unit across all of them so comparisons between them hold.
		 */
		private long bookingStartDate;
		private long bookingEndDate;
		private long rideStartDate;
		private long rideEndDate;
		/**
		 * A double, so fractional readings are kept as given.
		 */
		private double startingKms;
		private double endingKms;
		private String documentCollected;
		private long bookingDate;
		/**
		 * Not derived from the readings. For example, with startingKms 100.0 and endingKms 130.5
		 * set, getTotalKm still returns 0.0 until setTotalKm(30.5) is called.
		 */
		private double totalKm;
		/**
		 * A String, unlike the numeric distance fields, so any arithmetic on the duration needs
		 * parsing by the caller.
		 */
		private String totalTime;


		public RidesOrderDetails(){}

		public double getTotalKm() {
			return totalKm;
		}

		public void setTotalKm(double totalKm) {
			this.totalKm = totalKm;
		}

		public String getTotalTime() {
			return totalTime;
		}

		public void setTotalTime(String totalTime) {
			this.totalTime = totalTime;
		}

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
	 * Pairs an id with a name. The two-argument constructor sets both at once, while the
	 * no-argument one leaves exeId at 0 and exeName null.
	 */
	public class RidesExecutive implements Serializable{
		private long exeId;
		private String exeName;

		public RidesExecutive(){}

		public RidesExecutive(long exeId, String exeName) {
			this.exeId = exeId;
			this.exeName = exeName;
		}

		public long getExeId() {
			return exeId;
		}

		public void setExeId(long exeId) {
			this.exeId = exeId;
		}

		public String getExeName() {
			return exeName;
		}

		public void setExeName(String exeName) {
			this.exeName = exeName;
		}

		@Override
		public String toString() {
			// exeName is wrapped in single quotes, so a null name prints as 'null'.
			return "RidesExecutive{" +
					"exeId=" + exeId +
					", exeName='" + exeName + '\'' +
					'}';
		}
	}


	/**
	 * Carries only the owner's name, with no id field; the travel record keeps an ownerId instead.
	 */
	public class RidesOwnerDetail implements Serializable{
		private String ownerName;

		public RidesOwnerDetail(){}

		public String getOwnerName() {
			return ownerName;
		}

		public void setOwnerName(String ownerName) {
			this.ownerName = ownerName;
		}

		@Override
		public String toString() {
			return "RidesOwnerDetail{" +
					"ownerName='" + ownerName + '\'' +
					'}';
		}
	}

	public class RidesPaymentDetail implements Serializable{
		/**
		 * A long, so it holds only whole amounts, unlike the double amounts in PaymentBreakup. A
		 * value such as 499.50 has to be rounded by the caller before it can be stored here.
		 */
		private long ammount;
		private String paymentMethod;
		/**
		 * Kept as a String, so no numeric format is assumed for the id.
		 */
		private String paymentId;


		public RidesPaymentDetail(){}

		public long getAmmount() {
			return ammount;
		}

		public void setAmmount(long ammount) {
			this.ammount = ammount;
		}

		public String getPaymentMethod() {
			return paymentMethod;
		}

		public void setPaymentMethod(String paymentMethod) {
			this.paymentMethod = paymentMethod;
		}

		public String getPaymentId() {
			return paymentId;
		}

		public void setPaymentId(String paymentId) {
			this.paymentId = paymentId;
		}

		@Override
		public String toString() {
			return "RidesPaymentDetail{" +
					"ammount=" + ammount +
					", paymentMethod='" + paymentMethod + '\'' +
					", paymentId='" + paymentId + '\'' +
					'}';
		}
	}

	public class RidesHelmetDetails implements Serializable{
		/**
		 * An int id, while the order, owner and product ids elsewhere in this class are long.
		 */
		private int helmetId;
		private String brandName;
		private String helmetType;
		private String helmetColor;



		public RidesHelmetDetails(){}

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

		@Override
		public String toString() {
			// The output is labelled HelmetDetail rather than RidesHelmetDetails, so log searches
			// must use that label.
			return "HelmetDetail{" +
					"helmetId=" + helmetId +
					", brandName='" + brandName + '\'' +
					", helmetType='" + helmetType + '\'' +
					", helmetColor='" + helmetColor + '\'' +
					'}';
		}
	}

	/**
	 * Pairs an int picture id with its URL string; neither value is checked.
	 */
	public class RidesOrderImages implements Serializable{
		private int picId;
		private String picUrl;

		public RidesOrderImages(){}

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

		@Override
		public String toString() {
			return "RidesOrderImages{" +
					"picId=" + picId +
					", picUrl='" + picUrl + '\'' +
					'}';
		}
	}

	/**
	 * Cost summary made of independent doubles plus two strings. No toString is declared, so
	 * printing it shows the default Object form.
	 */
	public class PaymentBreakup implements Serializable{
		private String message;
		private String paymentMethod;
		private double ammount;
		private double cancelledAmmount;
		private double totalDeposit;
		private double totalGst;
		private double totalKmCharge;
		private double totalTimeCharge;
		/**
		 * Not a sum of the other fields. For example, setting totalKmCharge 200, totalTimeCharge
		 * 100 and totalGst 54 leaves this at 0.0 until setTotalPayableAmmount is called.
		 */
		private double totalPayableAmmount;

		public double getTotalDeposit() {
			return totalDeposit;
		}

		public void setTotalDeposit(double totalDeposit) {
			this.totalDeposit = totalDeposit;
		}

		public double getTotalGst() {
			return totalGst;
		}

		public void setTotalGst(double totalGst) {
			this.totalGst = totalGst;
		}

		public double getTotalKmCharge() {
			return totalKmCharge;
		}

		public void setTotalKmCharge(double totalKmCharge) {
			this.totalKmCharge = totalKmCharge;
		}

		public double getTotalTimeCharge() {
			return totalTimeCharge;
		}

		public void setTotalTimeCharge(double totalTimeCharge) {
			this.totalTimeCharge = totalTimeCharge;
		}

		public double getTotalPayableAmmount() {
			return totalPayableAmmount;
		}

		public void setTotalPayableAmmount(double totalPayableAmmount) {
			this.totalPayableAmmount = totalPayableAmmount;
		}

		public PaymentBreakup(){}

		public double getAmmount() {
			return ammount;
		}

		public void setAmmount(double ammount) {
			this.ammount = ammount;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public double getCancelledAmmount() {
			return cancelledAmmount;
		}

		public void setCancelledAmmount(double cancelledAmmount) {
			this.cancelledAmmount = cancelledAmmount;
		}

		public String getPaymentMethod() {
			return paymentMethod;
		}

		public void setPaymentMethod(String paymentMethod) {
			this.paymentMethod = paymentMethod;
		}
	}


	/**
	 * Flat record for one travel booking. It repeats values also found nested in Rides, such as
	 * ride purpose and status, but keeps pick-up and drop-off as plain strings rather than
	 * LocationDetail objects.
	 */
	public class TravelRideData implements Serializable{
		private long orderId;
		private long ownerId;
		private long productId;
		private long customerId;
		/**
		 * A long daily rate beside a double discounted rate. None of the pricing fields below is
		 * derived here: dailyRental 500 with discountPercentage 10 leaves dailyRentalPostDiscount
		 * at 0.0 until it is set.
		 */
		private long dailyRental;
		private String coupon;
		private double discountPercentage;
		private double dailyRentalPostDiscount;
		private long rentStartDate;
		private long rentEndDate;
		/**
		 * Not computed from rentStartDate and rentEndDate; all three are set independently.
		 */
		private long rentalDays;
		private double totalRentalPaid;
		private double securityDeposit;
		private long orderBookingDate;
		private String orderStatus;
		private double couponAmmount;
		private double convienceFees;
		private double totalPayableAmmount;
		private double orderWalletAmmount;
		private String ridePurpose;
		private String pickUpLocation;
		private String dropOffLocation;
		private String productName;
		private double gst;
		private String rideStatus;
		private double cancelledAmmount;
		private double refundedAmmount;
		/**
		 * Owner coordinates default to 0.0, which looks the same as a real point at 0,0, so an
		 * unset location cannot be detected by its value alone.
		 */
		private double ownerLatitude;
		private double ownerLongitude;
		private String productSmallImageUrl;

		/**
		 * These accessors sit above the productOwnerTermsAndCondition field; declaration order
		 * within a Java class does not affect access.
		 */
		public String getProductOwnerTermsAndCondition() {
			return productOwnerTermsAndCondition;
		}

		public void setProductOwnerTermsAndCondition(String productOwnerTermsAndCondition) {
			this.productOwnerTermsAndCondition = productOwnerTermsAndCondition;
		}

		private String productOwnerTermsAndCondition;

		public TravelRideData(){}

		public long getOrderId() {
			return orderId;
		}

		public void setOrderId(long orderId) {
			this.orderId = orderId;
		}

		public long getOwnerId() {
			return ownerId;
		}

		public void setOwnerId(long ownerId) {
			this.ownerId = ownerId;
		}

		public long getProductId() {
			return productId;
		}

		public void setProductId(long productId) {
			this.productId = productId;
		}

		public long getCustomerId() {
			return customerId;
		}

		public void setCustomerId(long customerId) {
			this.customerId = customerId;
		}

		public long getDailyRental() {
			return dailyRental;
		}

		public void setDailyRental(long dailyRental) {
			this.dailyRental = dailyRental;
		}

		public String getCoupon() {
			return coupon;
		}

		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}

		public double getDiscountPercentage() {
			return discountPercentage;
		}

		public void setDiscountPercentage(double discountPercentage) {
			this.discountPercentage = discountPercentage;
		}

		public double getDailyRentalPostDiscount() {
			return dailyRentalPostDiscount;
		}

		public void setDailyRentalPostDiscount(double dailyRentalPostDiscount) {
			this.dailyRentalPostDiscount = dailyRentalPostDiscount;
		}

		public long getRentStartDate() {
			return rentStartDate;
		}

		public void setRentStartDate(long rentStartDate) {
			this.rentStartDate = rentStartDate;
		}

		public long getRentEndDate() {
			return rentEndDate;
		}

		public void setRentEndDate(long rentEndDate) {
			this.rentEndDate = rentEndDate;
		}

		public long getRentalDays() {
			return rentalDays;
		}

		public void setRentalDays(long rentalDays) {
			this.rentalDays = rentalDays;
		}

		public double getTotalRentalPaid() {
			return totalRentalPaid;
		}

		public void setTotalRentalPaid(double totalRentalPaid) {
			this.totalRentalPaid = totalRentalPaid;
		}

		public double getSecurityDeposit() {
			return securityDeposit;
		}

		public void setSecurityDeposit(double securityDeposit) {
			this.securityDeposit = securityDeposit;
		}

		public long getOrderBookingDate() {
			return orderBookingDate;
		}

		public void setOrderBookingDate(long orderBookingDate) {
			this.orderBookingDate = orderBookingDate;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public double getCouponAmmount() {
			return couponAmmount;
		}

		public void setCouponAmmount(double couponAmmount) {
			this.couponAmmount = couponAmmount;
		}

		public double getConvienceFees() {
			return convienceFees;
		}

		public void setConvienceFees(double convienceFees) {
			this.convienceFees = convienceFees;
		}

		public double getTotalPayableAmmount() {
			return totalPayableAmmount;
		}

		public void setTotalPayableAmmount(double totalPayableAmmount) {
			this.totalPayableAmmount = totalPayableAmmount;
		}

		public double getOrderWalletAmmount() {
			return orderWalletAmmount;
		}

		public void setOrderWalletAmmount(double orderWalletAmmount) {
			this.orderWalletAmmount = orderWalletAmmount;
		}

		public String getRidePurpose() {
			return ridePurpose;
		}

		public void setRidePurpose(String ridePurpose) {
			this.ridePurpose = ridePurpose;
		}

		public String getPickUpLocation() {
			return pickUpLocation;
		}

		public void setPickUpLocation(String pickUpLocation) {
			this.pickUpLocation = pickUpLocation;
		}

		public String getDropOffLocation() {
			return dropOffLocation;
		}

		public void setDropOffLocation(String dropOffLocation) {
			this.dropOffLocation = dropOffLocation;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public double getGst() {
			return gst;
		}

		public void setGst(double gst) {
			this.gst = gst;
		}

		public String getRideStatus() {
			return rideStatus;
		}

		public void setRideStatus(String rideStatus) {
			this.rideStatus = rideStatus;
		}

		public double getCancelledAmmount() {
			return cancelledAmmount;
		}

		public void setCancelledAmmount(double cancelledAmmount) {
			this.cancelledAmmount = cancelledAmmount;
		}

		public double getRefundedAmmount() {
			return refundedAmmount;
		}

		public void setRefundedAmmount(double refundedAmmount) {
			this.refundedAmmount = refundedAmmount;
		}

		public double getOwnerLatitude() {
			return ownerLatitude;
		}

		public void setOwnerLatitude(double ownerLatitude) {
			this.ownerLatitude = ownerLatitude;
		}

		public double getOwnerLongitude() {
			return ownerLongitude;
		}

		public void setOwnerLongitude(double ownerLongitude) {
			this.ownerLongitude = ownerLongitude;
		}

		public String getProductSmallImageUrl() {
			return productSmallImageUrl;
		}

		public void setProductSmallImageUrl(String productSmallImageUrl) {
			this.productSmallImageUrl = productSmallImageUrl;
		}

		@Override
		public String toString() {
			// Lists every field except productSmallImageUrl and productOwnerTermsAndCondition.
			// String fields are single-quoted, and a null one prints as 'null'.
			return "TravelRideData{" +
					"orderId=" + orderId +
					", ownerId=" + ownerId +
					", productId=" + productId +
					", customerId=" + customerId +
					", dailyRental=" + dailyRental +
					", coupon='" + coupon + '\'' +
					", discountPercentage=" + discountPercentage +
					", dailyRentalPostDiscount=" + dailyRentalPostDiscount +
					", rentStartDate=" + rentStartDate +
					", rentEndDate=" + rentEndDate +
					", rentalDays=" + rentalDays +
					", totalRentalPaid=" + totalRentalPaid +
					", securityDeposit=" + securityDeposit +
					", orderBookingDate=" + orderBookingDate +
					", orderStatus='" + orderStatus + '\'' +
					", couponAmmount=" + couponAmmount +
					", convienceFees=" + convienceFees +
					", totalPayableAmmount=" + totalPayableAmmount +
					", orderWalletAmmount=" + orderWalletAmmount +
					", ridePurpose='" + ridePurpose + '\'' +
					", pickUpLocation='" + pickUpLocation + '\'' +
					", dropOffLocation='" + dropOffLocation + '\'' +
					", productName='" + productName + '\'' +
					", gst=" + gst +
					", rideStatus='" + rideStatus + '\'' +
					", cancelledAmmount=" + cancelledAmmount +
					", refundedAmmount=" + refundedAmmount +
					", ownerLatitude=" + ownerLatitude +
					", ownerLongitude=" + ownerLongitude +
					'}';
		}
	}
}

/*
 * Bundles the outcome of one service call: an int status code, the raw response text, and one
 * typed slot for each kind of result, covering customer details, searches, orders, coupons,
 * payments, wallet, referral, version and availability data. Every slot is a private field behind
 * a getter and setter with no checks, so a holder may fill any subset of slots. Slots that are
 * never set stay null, and the status code stays 0. Nothing ties the status code to which slot is
 * filled, so readers must know which setter the producing side used.
 */
package com.lorronia.rentongo.model;

import java.util.ArrayList;

public class ApiCallback {

    //Service Response
    private int statusCode;
    /**
     * Raw body text; it can be set alongside a typed slot, since no setter clears the others.
     */
    private String response;
    private CustomerDetail customerDetail;
    private TravelProductSearchRes productSearchRes;
    /**
     * Whole CancelRideRes, so its status flag, message and CancelPayload amounts all travel
     * together.
     */
    private CancelRideRes cancelRideRes;
    /**
     * Typed with a class nested in TravelCreateOrderRes rather than that response type itself, as
     * are most slots below; only the nested object is kept.
     */
    private TravelCreateOrderRes.TravelCreateOrderPaylod createOrderPayload;
    private CommuteCreateOrderRes.CommuteCreateOrderPayload commuteCreateOrderPayload;
    /**
     * Whole ApplyCouponRes, including its success and statusMessage flags plus the nested
     * ApplyCouponPayload.
     */
    private ApplyCouponRes couponRes;
    private InstamojoTokenRes.InstamojoToken instamojoToken;
    /**
     * Stored as the full InstamojoStatusRes, unlike the token slot above, which keeps only the
     * nested InstamojoToken.
     */
    private InstamojoStatusRes instamojoStatus;
    private TravelCalculationRes.TravelCalculationData travelCalculationData;
    /**
     * List slot kept by reference: the setter stores the caller's list and the getter hands the
     * same object back, so changes made through either side are shared.
     */
    private ArrayList<WalletHistory> walletHistory;
    private TravelCancelRes.TravelCancel travelCancel;
    private ReferAndEarnRes.ReferAndEarnPayload referAndEarn;
    private WalletUpdateRes.WalletUpdate walletUpdate;
    private VersionUpdateRes.VersionUpdateData versionUpdateData;
    private ExtendAvailabilityRes extendAvailabilityRes;
    private PaytmOrderOutput paytmOrderOutput;
    private PaytmBlockRes.PaytmBlockPayload paytmBlockPayload;

    /**
     * Returns 0 when setStatusCode was never called, since int fields default to zero.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Null until setResponse runs; no parsing happens here, and the text is returned as stored.
     */
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public CustomerDetail getCustomerDetail() {
        return customerDetail;
    }

    public void setCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
    }

    public TravelProductSearchRes getProductSearchRes() {
        return productSearchRes;
    }

    public void setProductSearchRes(TravelProductSearchRes productSearchRes) {
        this.productSearchRes = productSearchRes;
    }

    public CancelRideRes getCancelRideRes() {
        return cancelRideRes;
    }

    public void setCancelRideRes(CancelRideRes cancelRideRes) {
        this.cancelRideRes = cancelRideRes;
    }

    public TravelCreateOrderRes.TravelCreateOrderPaylod getCreateOrderPayload() {
        return createOrderPayload;
    }

    public void setCreateOrderPayload(TravelCreateOrderRes.TravelCreateOrderPaylod createOrderPayload) {
        this.createOrderPayload = createOrderPayload;
    }

    public CommuteCreateOrderRes.CommuteCreateOrderPayload getCommuteCreateOrderPayload() {
        return commuteCreateOrderPayload;
    }

    public void setCommuteCreateOrderPayload(CommuteCreateOrderRes.CommuteCreateOrderPayload commuteCreateOrderPayload) {
        this.commuteCreateOrderPayload = commuteCreateOrderPayload;
    }

    public ApplyCouponRes getCouponRes() {
        return couponRes;
    }

    public void setCouponRes(ApplyCouponRes couponRes) {
        this.couponRes = couponRes;
    }

    public InstamojoTokenRes.InstamojoToken getInstamojoToken() {
        return instamojoToken;
    }

    public void setInstamojoToken(InstamojoTokenRes.InstamojoToken instamojoToken) {
        this.instamojoToken = instamojoToken;
    }

    public InstamojoStatusRes getInstamojoStatus() {
        return instamojoStatus;
    }

    public void setInstamojoStatus(InstamojoStatusRes instamojoStatus) {
        this.instamojoStatus = instamojoStatus;
    }

    public TravelCalculationRes.TravelCalculationData getTravelCalculationData() {
        return travelCalculationData;
    }

    public void setTravelCalculationData(TravelCalculationRes.TravelCalculationData travelCalculationData) {
        this.travelCalculationData = travelCalculationData;
    }

    public ArrayList<WalletHistory> getWalletHistory() {
        return walletHistory;
    }

    /**
     * Accepts null, which makes getWalletHistory return null again rather than an empty list.
     */
    public void setWalletHistory(ArrayList<WalletHistory> walletHistory) {
        this.walletHistory = walletHistory;
    }

    public TravelCancelRes.TravelCancel getTravelCancel() {
        return travelCancel;
    }

    public void setTravelCancel(TravelCancelRes.TravelCancel travelCancel) {
        this.travelCancel = travelCancel;
    }

    public ReferAndEarnRes.ReferAndEarnPayload getReferAndEarn() {
        return referAndEarn;
    }

    public void setReferAndEarn(ReferAndEarnRes.ReferAndEarnPayload referAndEarn) {
        this.referAndEarn = referAndEarn;
    }

    public WalletUpdateRes.WalletUpdate getWalletUpdate() {
        return walletUpdate;
    }

    public void setWalletUpdate(WalletUpdateRes.WalletUpdate walletUpdate) {
        this.walletUpdate = walletUpdate;
    }

    public VersionUpdateRes.VersionUpdateData getVersionUpdateData() {
        return versionUpdateData;
    }

    public void setVersionUpdateData(VersionUpdateRes.VersionUpdateData versionUpdateData) {
        this.versionUpdateData = versionUpdateData;
    }

    public ExtendAvailabilityRes getExtendAvailabilityRes() {
        return extendAvailabilityRes;
    }

    public void setExtendAvailabilityRes(ExtendAvailabilityRes extendAvailabilityRes) {
        this.extendAvailabilityRes = extendAvailabilityRes;
    }

    public PaytmOrderOutput getPaytmOrderOutput() {
        return paytmOrderOutput;
    }

    public void setPaytmOrderOutput(PaytmOrderOutput paytmOrderOutput) {
        this.paytmOrderOutput = paytmOrderOutput;
    }

    public PaytmBlockRes.PaytmBlockPayload getPaytmBlockPayload() {
        return paytmBlockPayload;
    }

    /**
     * Like every setter here, overwrites its slot without touching the status code or any other
     * slot.
     */
    public void setPaytmBlockPayload(PaytmBlockRes.PaytmBlockPayload paytmBlockPayload) {
        this.paytmBlockPayload = paytmBlockPayload;
    }
}

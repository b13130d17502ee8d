/*
 * Drives the review screen from its arguments and from server replies. onCreate reads the bundle
 * once into fields. onCreateView binds the views and either fills them at once or, for a link that
 * carries only ids, runs a product search whose reply fills them. The confirm button checks the
 * terms box and sign-in, then callWalletApis sends a create-order request; its reply leads through
 * an optional wallet dialog to openPayment, which puts the payment screen on the back stack.
 * Besides its own fields it reads and writes the host activity's times, delivery point, selected
 * product and owner, user detail and screenType.
 */
package com.lorronia.rentongo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.adapter.TermsAndCondAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.MyRidesRes;
import com.lorronia.rentongo.model.TravelCreateOrderInput;
import com.lorronia.rentongo.model.TravelCreateOrderRes;
import com.lorronia.rentongo.model.TravelProductSearchInput;
import com.lorronia.rentongo.model.TravelProductSearchRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Review step of a travel booking, between picking a vehicle and paying. It shows the vehicle, the
 * pickup point, the times and the owner's terms, and creates the order once the terms are agreed
 * and the user is signed in. A branch link gives only ids, so the product is searched first. In
 * ride-extend mode ("typeOfPaymnet" is "extendRide") it shows the booked ride up to its new end
 * date and creates the extension order instead.
 */
public class TravelConfirmationFragment extends SuperFragment implements ApiResponse {
    private View rootView;
    public View termsView;
    private TextView vehicleNameView, costView, pickupLocationView, pickupTimeView, dropTimeView, pickupModeView;
    private ImageView vehicleImageView;
    private RecyclerView termsRecyclerView;
    private CheckBox termsCheckBox;
    private Button confirmButton;
    private RelativeLayout animationLayout;
    /**
     * signInActionType doubles as the pickup mode: "deliverToLocation" turns on delivery and is
     * sent with the order. A non-null typeOfPayment switches callWalletApis and openPayment to the
     * extend flow.
     */
    private String signInActionType, typeOfPayment;
    /**
     * Null until the branch search answers when the screen is opened from a link; ownerData is set
     * only by populateDetails, and callWalletApis relies on both in the booking flow.
     */
    private TravelProductSearchRes.TravelProductSearchPayload inventoryData;
    private TravelProductSearchRes.OwnerSummaryList ownerData;
    private TravelProductSearchInput inventoryBranchInput;
    /**
     * Keys missing from the bundle read as 0; bookingOrderId is used only by the extension order.
     */
    private long productId, ownerId, extendEndDate, bookingOrderId;
    private MyRidesRes.TravelRideData extendRideData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per instance: the view is made again when the user comes back from the
        // delivery location or the payment screen, and a searched product must stay.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_travel_confirmation, container, false);
            LogEntry.logEvent("Travel Confirmation", null, mTracker, true);
            bindViews();
            // In the extend flow both inventory fields are null, so this falls through to
            // populateDetails, which checks extendRideData first.
            if (inventoryData == null && inventoryBranchInput != null) {
                searchBranchProduct();
            } else {
                populateDetails();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Set on every start, not once, so the title and back button come back when this
            // screen returns from the back stack; an unknown host leaves the toolbar as it is.
            String title = getResources().getString(R.string.confirmation);
            if (getActivity() instanceof TravelActivity) {
                ((TravelActivity) getActivity()).setToolbarText(title);
                ((TravelActivity) getActivity()).showBackButton(true);
            } else if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).setToolbarText(title);
                ((LandingActivity) getActivity()).showBackButton(true);
            } else if (getActivity() instanceof CommuteActivity) {
                ((CommuteActivity) getActivity()).setToolbarText(title);
                ((CommuteActivity) getActivity()).showBackButton(true);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void readArguments() {
        try {
            Bundle arguments = getArguments();
            // getLong gives 0 and the other getters give null for absent keys, so each flow fills
            // only the keys it uses.
            if (arguments != null) {
                signInActionType = arguments.getString("signInActionType");
                typeOfPayment = arguments.getString("typeOfPaymnet");
                inventoryData = (TravelProductSearchRes.TravelProductSearchPayload) arguments.getSerializable("inventoryData");
                inventoryBranchInput = (TravelProductSearchInput) arguments.getSerializable("inventoryBranchData");
                productId = arguments.getLong("productId");
                ownerId = arguments.getLong("ownerId");
                // Despite the key name, this is the new end date in epoch milliseconds.
                extendEndDate = arguments.getLong("extendDays");
                bookingOrderId = arguments.getLong("bookingOrderId");
                extendRideData = (MyRidesRes.TravelRideData) arguments.getSerializable("extendRideData");
            }
            // In the map flow the owner is the one picked on the map.
            if (inventoryData != null && ((TravelActivity) getActivity()).selectedOwner != null) {
                ownerId = ((TravelActivity) getActivity()).selectedOwner.getOwnerId();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void bindViews() {
        termsView = rootView.findViewById(R.id.view_terms_cond);
        vehicleNameView = (TextView) rootView.findViewById(R.id.travel_confirm_vehicle_text_view);
        costView = (TextView) rootView.findViewById(R.id.travel_confirm_cost_text_view);
        pickupLocationView = (TextView) rootView.findViewById(R.id.pickup_location_text_view);
        pickupTimeView = (TextView) rootView.findViewById(R.id.pickup_date_text_view);
        dropTimeView = (TextView) rootView.findViewById(R.id.travel_confirm_drop_time_text_view);
        pickupModeView = (TextView) rootView.findViewById(R.id.travel_confirm_mode_text_view);
        vehicleImageView = (ImageView) rootView.findViewById(R.id.travel_confirm_vehicle_image);
        termsRecyclerView = (RecyclerView) rootView.findViewById(R.id.travel_confirm_terms_recycler_view);
        termsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        termsCheckBox = (CheckBox) rootView.findViewById(R.id.tnc_checkbox);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_booking);
        animationLayout = (RelativeLayout) rootView.findViewById(R.id.confirmation_animation);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void populateDetails() {
        try {
            String termsHtml;
            // The extend branch takes everything from the booked ride and never casts the host, so
            // it works under all three hosts; the booking branch needs TravelActivity.
            if (extendRideData != null) {
                vehicleNameView.setText(extendRideData.getProductName());
                costView.setText("Rs " + extendRideData.getDailyRental() + "/day");
                pickupLocationView.setText(extendRideData.getPickUpLocation());
                // Start shows the original rental start and end shows the requested new end, so
                // the screen covers the whole extended ride.
                pickupTimeView.setText(CommonUtil.convertDate(extendRideData.getRentStartDate(), "dd MMM, hh:mm a"));
                dropTimeView.setText(CommonUtil.convertDate(extendEndDate, "dd MMM, hh:mm a"));
                pickupModeView.setVisibility(View.GONE);
                // Spaces in the stored image name become '+', so "red bike.png" is requested as
                // "red+bike.png".
                CommonUtil.setUpImage(getActivity(), vehicleImageView, "https://images.example/product-images/"
                        + extendRideData.getProductSmallImageUrl().replaceAll(" ", "+"), R.drawable.bike_holder);
                termsHtml = extendRideData.getProductOwnerTermsAndCondition();
            } else {
                TravelActivity host = (TravelActivity) getActivity();
                // ownerId picks the owner among those listed for the product; when none matches,
                // the next use throws and the catch skips the rest of the screen.
                ownerData = findOwner(inventoryData, ownerId);
                vehicleNameView.setText(inventoryData.getProductName());
                // Rounded up to whole rupees: a daily price of 149.2 shows as "Rs 150/day".
                costView.setText("Rs " + (int) Math.ceil(ownerData.getRentalCharges().getDailyPrice()) + "/day");
                pickupLocationView.setText(ownerData.getOwnerCompanyName() + ", " + ownerData.getCity());
                pickupTimeView.setText(CommonUtil.convertDate(host.pickupTime, "dd MMM, hh:mm a"));
                dropTimeView.setText(CommonUtil.convertDate(host.dropoffTime, "dd MMM, hh:mm a"));
                if ("deliverToLocation".equals(signInActionType)) {
                    // UserLocationFragment writes the chosen point into host.deliveryLocation.
                    pickupModeView.setText(host.deliveryLocation == null ? "Choose the delivery location"
                            : "Deliver at " + host.deliveryLocation.latitude + ", " + host.deliveryLocation.longitude);
                    // Only the delivery mode makes this text clickable; self pickup leaves it
                    // without a listener.
                    pickupModeView.setOnClickListener(this::onDeliveryLocationClicked);
                } else {
                    pickupModeView.setText("Self pickup");
                }
                CommonUtil.setUpImage(getActivity(), vehicleImageView, "https://s3-ap-southeast-1.amazonaws.com/rog-central/product-images/"
                        + inventoryData.getProductLargeImage().replaceAll(" ", "+"), R.drawable.bike_holder);
                termsHtml = ownerData.getOwnerProductTC();
            }
            // Null terms leave the list without an adapter, so it shows nothing.
            if (termsHtml != null) {
                // One row per non-blank line of the owner's terms.
                ArrayList<String> termsLines = new ArrayList<>();
                // Html.fromHtml turns markup into text before the split: "A<br><br>B" gives "A",
                // "" and "B", and the blank middle line is dropped, leaving two rows.
                for (String line : Html.fromHtml(termsHtml).toString().split("\n")) {
                    if (line.trim().length() > 0) {
                        termsLines.add(line);
                    }
                }
                termsRecyclerView.setAdapter(new TermsAndCondAdapter(getActivity(), termsLines.toArray(new String[0]), this));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Linear scan that returns the first owner with this id, or null when none matches; the search
     * reply in requestCompleted relies on that null.
     */
    private TravelProductSearchRes.OwnerSummaryList findOwner(TravelProductSearchRes.TravelProductSearchPayload product, long ownerId) {
        for (TravelProductSearchRes.OwnerSummaryList owner : product.getOwnerSummaryList()) {
            if (owner.getOwnerId() == ownerId) {
                return owner;
            }
        }
        return null;
    }

    private void searchBranchProduct() {
        // The spinner stays up until requestCompleted or a failure callback hides it; without a
        // connection the screen stays empty behind NoInternetActivity.
        if (CommonUtil.checkDataConnection(getActivity())) {
            setAnimationVisible(true);
            new ApiCallAsyncTask(getActivity(), this, "travelProductSearch", new Gson().toJson(inventoryBranchInput)).execute();
        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    private void onDeliveryLocationClicked(View view) {
        // Screen 5: set location or back on UserLocationFragment pops back to this screen (4).
        ((TravelActivity) getActivity()).screenType = 5;
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, new UserLocationFragment())
                .addToBackStack("TRAVEL_ACTIVITY").commit();
    }

    private void onConfirmClicked(View view) {
        // Terms are checked before sign-in, so a user who is not signed in and has not ticked the
        // box sees only the toast.
        if (!termsCheckBox.isChecked()) {
            CommonUtil.showToast(getActivity(), "Please agree to the terms and conditions");
        } else if (hostUserDetail() == null) {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.putExtra("signInActionType", "travelFlow");
            // TravelActivity gets the result under this code and then calls callWalletApis.
            getActivity().startActivityForResult(intent, 1992);
        } else {
            callWalletApis();
        }
    }

    /**
     * Null when the user has not signed in or the host is none of the three known activities.
     */
    private CustomerDetail hostUserDetail() {
        if (getActivity() instanceof TravelActivity) {
            return ((TravelActivity) getActivity()).userDetail;
        } else if (getActivity() instanceof LandingActivity) {
            return ((LandingActivity) getActivity()).userDetail;
        } else if (getActivity() instanceof CommuteActivity) {
            return ((CommuteActivity) getActivity()).userDetail;
        }
        return null;
    }

    /**
     * Creates the order, or the extension order. Its reply carries the customer's wallet balance,
     * which is offered before payment.
     */
    public void callWalletApis() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                // Requires a signed-in user: a null user detail throws here, and the catch ends
                // the call with no order and no message.
                String mobileNumber = hostUserDetail().getMobileNum();
                // Any non-null typeOfPayment means extension: the ride keeps its product, owner
                // and start, and only the end moves to extendEndDate; pickup mode and delivery
                // point are sent as null.
                if (typeOfPayment != null) {
                    TravelCreateOrderInput input = new TravelCreateOrderInput(extendRideData.getProductId(), extendRideData.getOwnerId(),
                            extendRideData.getRentStartDate(), extendEndDate, null, null, null);
                    new ApiCallAsyncTask(getActivity(), this, "extendCreateOrder", new Gson().toJson(input), bookingOrderId, mobileNumber).execute();
                } else {
                    LogEntry.logEvent("Travel Confirmation", "Travel order create", mTracker, false);
                    TravelActivity host = (TravelActivity) getActivity();
                    // The delivery point is sent only in delivery mode, and even there it stays
                    // null until UserLocationFragment has set one.
                    LatLng delivery = "deliverToLocation".equals(signInActionType) ? host.deliveryLocation : null;
                    TravelCreateOrderInput input = new TravelCreateOrderInput(inventoryData.getProductId(), ownerData.getOwnerId(),
                            host.pickupTime, host.dropoffTime, signInActionType,
                            delivery == null ? null : delivery.latitude, delivery == null ? null : delivery.longitude);
                    // This constructor takes the request name first. Both order replies reach the
                    // branch of requestCompleted that handles every name except
                    // "travelProductSearch".
                    new ApiCallAsyncTask("travelCreateOrder", getActivity(), this, new Gson().toJson(input), mobileNumber).execute();
                }
                // Shown after the task starts; requestCompleted, errorCallBack and networkError
                // each hide it.
                setAnimationVisible(true);
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showWalletDialog(final TravelCreateOrderRes.TravelCreateOrderPaylod rideData) {
        // "$$$" in the server message is replaced by the wallet amount cut to whole units: 250.75
        // shows as 250. The dialog cannot be dismissed, so one of its two buttons always leads to
        // openPayment.
        new AlertDialog.Builder(getActivity())
                .setMessage(rideData.getWalletMessage().replace("$$$", "" + (long) rideData.getCustomerWalletAmount()))
                .setPositiveButton("Yes", (dialog, which) -> openPayment(rideData, true))
                .setNegativeButton("No", (dialog, which) -> openPayment(rideData, false))
                .setCancelable(false)
                .show();
    }

    /**
     * Opens TravelPaymentFragment over this screen in the host's container: screen 8 in the
     * booking flow, 18 in the extend flow.
     */
    private void openPayment(TravelCreateOrderRes.TravelCreateOrderPaylod rideData, boolean useWallet) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rideData", rideData);
        bundle.putString("signInActionType", signInActionType);
        bundle.putBoolean("useWalletAmount", useWallet);
        // Cut to whole units the same way as in the dialog, so the amount passed on matches the
        // one shown; 0 when the wallet is declined.
        bundle.putLong("walletAmountUsed", useWallet ? (long) rideData.getCustomerWalletAmount() : 0);
        bundle.putString("typeOfPaymnet", typeOfPayment);
        TravelPaymentFragment paymentFragment = new TravelPaymentFragment();
        paymentFragment.setArguments(bundle);
        int containerId = R.id.frame_travel_inventory;
        // Landing and commute hosts always use 18 and their own containers; the travel host uses
        // 18 only in the extend flow and keeps frame_travel_inventory.
        if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).screenType = 18;
            containerId = R.id.frame_landing_activity;
        } else if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).screenType = 18;
            containerId = R.id.frame_commute_inventory;
        } else {
            ((TravelActivity) getActivity()).screenType = typeOfPayment != null ? 18 : 8;
        }
        // commitAllowingStateLoss lets the transaction run even when the click or reply arrives
        // after the activity saved its state, where commit would throw IllegalStateException.
        getActivity().getSupportFragmentManager().beginTransaction().replace(containerId, paymentFragment)
                .addToBackStack("Payment").commitAllowingStateLoss();
    }

    private void setAnimationVisible(boolean isVisible) {
        animationLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestCompleted(String methodName, Object result) {
        try {
            // A reply can arrive after the fragment was detached; then there is no host or screen
            // to update.
            if (getActivity() == null) {
                return;
            }
            setAnimationVisible(false);
            if (methodName.equals("travelProductSearch")) {
                // Keeps the product of the link at the owner of the link; the activity needs both
                // for the delivery distance and the directions later.
                for (TravelProductSearchRes.TravelProductSearchPayload payload : ((ApiCallback) result).getProductSearchRes().getPayload()) {
                    // Only a payload with the link's product that also lists the link's owner is
                    // kept; when several match, the last one wins. When none matches, the spinner
                    // goes but the screen stays empty.
                    if (payload.getProductId() == productId && findOwner(payload, ownerId) != null) {
                        inventoryData = payload;
                        ((TravelActivity) getActivity()).selectedProduct = payload;
                        ((TravelActivity) getActivity()).selectedOwner = findOwner(payload, ownerId);
                        populateDetails();
                    }
                }
            } else {
                // Both order requests land here; the cast expects an ApiCallback holding a
                // create-order payload.
                TravelCreateOrderRes.TravelCreateOrderPaylod rideData = ((ApiCallback) result).getCreateOrderPayload();
                // The wallet is offered only when the server marks it applicable and sends a
                // message to show; otherwise payment opens without it.
                if (rideData.isWalletApplicable() && rideData.getWalletMessage() != null) {
                    showWalletDialog(rideData);
                } else {
                    openPayment(rideData, false);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String methodName, Object result) {
        try {
            // Every request shares one generic toast and leaves the user on this screen to try
            // again.
            setAnimationVisible(false);
            CommonUtil.showToast(getActivity(), "Something went wrong");
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // Delegates to SuperFragment first, then hides the spinner that searchBranchProduct or
        // callWalletApis showed.
        super.networkError(context, requestName, statusCode);
        setAnimationVisible(false);
    }
}

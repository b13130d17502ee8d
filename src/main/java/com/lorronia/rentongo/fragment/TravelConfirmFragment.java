/*
 * Shows the confirmation screen for a booked ride inside the travel activity and lets the user
 * cancel it or get directions. onCreateView reads the ride payload from the fragment arguments,
 * binds the views, wires the buttons and fills in the booking details. Cancelling goes through a
 * dialog that lists the refund values, then an async API call named "cancelTravelRide"; a progress
 * overlay stays visible until the ApiResponse callbacks hide it. On success the fragment is
 * replaced by CancelledFragment, which receives the cancel data.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.TravelCreateOrderRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;

public class TravelConfirmFragment extends SuperFragment implements ApiResponse {
    /**
     * Inflated layout for the fragment; showProgress also uses it to look up the overlay again if
     * it was never bound.
     */
    View rootView;
    TextView vehicleNameView, pickLocationView, pickupTimeView, bookingIdView,
            bookingDateView, paymentModeView, dropLocationView, dropTimeView, amountView;
    LinearLayout cancelButton, directionsButton;

    /**
     * Progress overlay that showProgress shows while the cancel request runs.
     */
    private RelativeLayout animationLayout;
    /**
     * Kept in a field so the Yes/No handlers can dismiss it; each call to showCancelDialog builds
     * and assigns a new one.
     */
    private AlertDialog cancelDialog;
    /**
     * Order payload taken from the arguments; it stays null when the "rideData" key is absent, and
     * populateDetails then leaves every view with its layout text.
     */
    TravelCreateOrderRes.TravelCreateOrderPaylod rideData;

    public TravelConfirmFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: arguments must load before populateDetails reads rideData, and views must
        // be bound before listeners are set. An exception skips the remaining steps, but rootView
        // is still returned.
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_travel_confirm, container, false);
            LogEntry.logEvent("Travel Confirm", null, mTracker, true);
            ((TravelActivity) getActivity()).actionBarTravelMap.setVisibility(View.GONE);
            loadRideArguments();
            bindViews();
            setupClickListeners();
            populateDetails();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    private void loadRideArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("rideData")) {
                    // The stored value is cast to the payload type, so a value of another type
                    // throws ClassCastException; it is caught and rideData stays null.
                    rideData = (TravelCreateOrderRes.TravelCreateOrderPaylod) args.get("rideData");
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void bindViews() {
        try {
            vehicleNameView = (TextView) rootView.findViewById(R.id.confirm_vehicle_name);
            pickLocationView = (TextView) rootView.findViewById(R.id.confirm_pick_location);
            pickupTimeView = (TextView) rootView.findViewById(R.id.confirm_pickup_time);
            bookingDateView = (TextView) rootView.findViewById(R.id.confirm_date_of_booking);
            paymentModeView = (TextView) rootView.findViewById(R.id.confirm_mode_of_payment);
            cancelButton = (LinearLayout) rootView.findViewById(R.id.confirm_cancel);
            directionsButton = (LinearLayout) rootView.findViewById(R.id.confirm_get_direction);
            dropLocationView = (TextView) rootView.findViewById(R.id.confirm_drop_location);
            dropTimeView = (TextView) rootView.findViewById(R.id.confirm_drop_time);
            amountView = (TextView) rootView.findViewById(R.id.confirm_amount);
            bookingIdView = (TextView) rootView.findViewById(R.id.booking_id);
            // showProgress looks this layout up again if it is still null when the spinner is
            // first toggled.
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.confirm_animation);

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showCancelDialog()
    {
        try
        {
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.layout_travel_cancel, null);
            dialogBuilder.setView(dialogView);

            TextView oneDayValue = (TextView) dialogView.findViewById(R.id.one_days_value);
            // Each row shows 100 minus a refund value read as a string from the host activity; for
            // example "75" gives "25%". A null or non-numeric value throws, and the catch means
            // the dialog is not shown at all.
            oneDayValue.setText((100 - Integer.parseInt(((TravelActivity)getActivity()).rentongoDesc.getTravel_refund_amount_within_day()))+"%");

            TextView twoDayValue = (TextView) dialogView.findViewById(R.id.two_days_value);
            twoDayValue.setText((100 - Integer.parseInt(((TravelActivity)getActivity()).rentongoDesc.getTravel_refund_amount_before_one_day())) + "%");

            TextView threeDayValue = (TextView) dialogView.findViewById(R.id.three_days_value);
            threeDayValue.setText((100 - Integer.parseInt(((TravelActivity)getActivity()).rentongoDesc.getTravel_refund_amount_before_two_day())) + "%");

            TextView fourDayValue = (TextView) dialogView.findViewById(R.id.four_days_value);
            fourDayValue.setText((100 - Integer.parseInt(((TravelActivity)getActivity()).rentongoDesc.getTravel_refund_amount_before_three_day())) + "%");

            TextView fiveDayValue = (TextView) dialogView.findViewById(R.id.five_days_value);
            fiveDayValue.setText((100 - Integer.parseInt(((TravelActivity)getActivity()).rentongoDesc.getTravel_refund_amount_before_four_day())) + "%");

            TextView sixDayValue = (TextView) dialogView.findViewById(R.id.six_days_value);
            sixDayValue.setText((100 - Integer.parseInt(((TravelActivity)getActivity()).rentongoDesc.getTravel_refund_amount_before_five_day())) + "%");

            TextView noCancelTextView = (TextView)dialogView.findViewById(R.id.no_cancel_text_view);
            TextView yesCancelTextView = (TextView)dialogView.findViewById(R.id.yes_cancel_text_view);

            // These handlers use the cancelDialog field, which is assigned a few lines below,
            // before the dialog can be shown and clicked.
            noCancelTextView.setOnClickListener(v -> onNoCancelClicked(v));
            yesCancelTextView.setOnClickListener(v -> onYesCancelClicked(v));

            cancelDialog = dialogBuilder.create();
            // Full-screen flags and a transparent window background leave only the custom layout
            // visible.
            cancelDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A touch outside does not close the dialog, but the back key still does because it
            // stays cancelable.
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.setCancelable(true);
            // Skips showing when the activity is finishing, so the dialog is not attached to a
            // window that is going away.
            if (!getActivity().isFinishing()) {
                cancelDialog.show();
            }
        }catch (Exception e)
        {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onNoCancelClicked(View v)
    {
        cancelDialog.dismiss();
    }

    private void onYesCancelClicked(View v)
    {
        // cancelRide only starts the request or opens the no-internet screen. The result arrives
        // later through requestCompleted, errorCallBack or networkError.
        cancelRide();
        cancelDialog.dismiss();
    }

    private void setupClickListeners() {
        try {
            //cancel order
            cancelButton.setOnClickListener(v -> onCancelButtonClicked(v));
            //Open directions
            directionsButton.setOnClickListener(v -> openDirections(v));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onCancelButtonClicked(View v) {
        try {
            showCancelDialog();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void openDirections(View v)
    {
        try
        {
            // Builds a maps directions URL with saddr set to the device's current latitude and
            // longitude and daddr set to the selected owner's coordinates. A null location or
            // owner throws here, and nothing opens.
            String url = "http://maps.google.com/maps?saddr="+((TravelActivity)getActivity()).mapCall.currentLocationLatLng.latitude + ", "
                    +((TravelActivity)getActivity()).mapCall.currentLocationLatLng.longitude+"&daddr="+((TravelActivity)getActivity()).selectedOwner.getOwnerLatitude()+","+
                    ((TravelActivity)getActivity()).selectedOwner.getOwnerLongitude();
            RentOnGoLog.e("ACTION_VIEW", url);
            // ACTION_VIEW lets the system choose an app for the URL; if no app handles it,
            // startActivity throws and the catch logs the exception.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }catch (Exception e)
        {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void populateDetails() {
        try {
            if (rideData != null) {
                // An order id of 0 counts as missing, so the booking id view keeps its layout
                // text.
                if (rideData.getOrderId() != 0) {
                    bookingIdView.setText("" + rideData.getOrderId());
                }
                if (rideData.getProductName() != null) {
                    vehicleNameView.setText(rideData.getProductName());
                }
                // The owner's company name fills both the pickup location and the drop location.
                if (rideData.getOwnerCompanyName() != null) {
                    pickLocationView.setText(rideData.getOwnerCompanyName());
                }
                if (rideData.getOwnerCompanyName() != null) {
                    dropLocationView.setText(rideData.getOwnerCompanyName());
                }
                // Empty defaults keep the booking date text well-formed when a timestamp is
                // missing: with only a start date set, the text ends in " to ".
                String fromDate = "";
                String toDate = "";
                if (rideData.getRentStartDate() != 0) {
                    // Timestamp 0 counts as unset. The time uses "hh:mm a" and is lowercased, so
                    // "PM" appears as "pm".
                    pickupTimeView.setText((CommonUtil.convertDate(rideData.getRentStartDate(), "hh:mm a")).toLowerCase());
                    fromDate = CommonUtil.convertDate(rideData.getRentStartDate(), "dd MMM, yyyy");
                }
                if (rideData.getRentEndDate() != 0) {
                    dropTimeView.setText((CommonUtil.convertDate(rideData.getRentEndDate(), "hh:mm a")).toLowerCase());
                    toDate = CommonUtil.convertDate(rideData.getRentEndDate(), "dd MMM, yyyy");
                }
                bookingDateView.setText(fromDate+" to "+toDate);
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

private void cancelRide()
{
    try
    {
        // Connectivity is checked first. When offline, no request is made: the spinner is hidden
        // and NoInternetActivity opens.
        if (CommonUtil.checkDataConnection(getActivity())) {
            LogEntry.logEvent("Travel Confirm", "Travel cancel ride", mTracker, false);
            // A null rideData throws here and is swallowed before the spinner shows, so confirming
            // does nothing when no ride was passed in.
            ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity(), this, "cancelTravelRide",rideData.getOrderId());
            // The spinner appears only after the task is built, so a failure while building it
            // never leaves the overlay stuck on screen.
            showProgress(true);
            task.execute();
        } else {
            showProgress(false);
            Intent networkIntent = new Intent(getActivity(),
                    NoInternetActivity.class);
            startActivity(networkIntent);
        }
    }catch (Exception e)
    {
        RentOnGoLog.printStackTrace(e);
    }
}

    /**
     * Toggles the overlay between VISIBLE and GONE, binding it lazily from rootView if bindViews
     * did not.
     */
    private void showProgress(boolean show) {
        try
        {
            if (animationLayout == null)
            {
                animationLayout = (RelativeLayout)rootView.findViewById(R.id.confirm_animation);
            }
            if (show) {
                animationLayout.setVisibility(View.VISIBLE);
            } else {
                animationLayout.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            RentOnGoLog.printStackTrace(e);
        }

    }

    /**
     * Returns without doing anything when the fragment is no longer attached to an activity,
     * because getActivity() is then null. Other API names are ignored.
     */
    @Override
    public void requestCompleted(String apiName, Object result) {
        try
        {
            if (getActivity() != null) {
                if(apiName.equals("cancelTravelRide"))
                {
                    showProgress(false);
                    // The cancel button stops responding so the ride cannot be cancelled twice;
                    // errorCallBack makes it clickable again.
                    cancelButton.setClickable(false);
                    //Change fragment
                    Bundle args = new Bundle();
                    args.putString("type","travel");
                    // cancelData is added only when the result is an ApiCallback; otherwise
                    // CancelledFragment receives only the "travel" type.
                    if (result instanceof ApiCallback)
                    {
                        args.putSerializable("cancelData",  ((ApiCallback)result).getTravelCancel());
                    }
                    CancelledFragment cancelledFragment = new CancelledFragment();
                    cancelledFragment.setArguments(args);
                    // Replaces the content of frame_travel_inventory without adding to the back
                    // stack, so pressing back does not return to this confirmation.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, cancelledFragment).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorCallBack(String apiName, Object result) {
        try {
            if (getActivity() != null) {
                showProgress(false);
                // Makes the cancel button clickable again so the user can retry after a failed
                // request.
                cancelButton.setClickable(true);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The superclass handles the network error first, then the overlay is hidden so the screen
        // can be used again.
        super.networkError(context, requestName, statusCode);
        showProgress(false);
    }
}

/*
 * Shows the result of a cancelled ride and lets the user book again. onCreateView reads the
 * fragment arguments, where "type" decides whether "cancelData" holds a commute or a travel
 * cancellation, then shows the cancellation charge and any wallet refund, rounded up to whole
 * rupees. onStart hides the host activity's map action bar or toolbar. The book-again button
 * restarts the host activity's booking flow with stored branch details, or falls back to
 * LandingActivity.
 */
package com.lorronia.rentongo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.model.CancelRideRes;
import com.lorronia.rentongo.model.TravelCancelRes;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;

public class CancelledFragment extends SuperFragment {
    private View rootView;

    private TextView cancelTextView, bookAgainTextView;
    private CancelRideRes.CancelPayload cancelPayload;
    /**
     * Only its presence matters: any non-null value sends book-again to LandingActivity.
     */
    private String landingActivityName;
    private TravelCancelRes.TravelCancel travelCancel;
    /**
     * Only "commute" selects the commute payload; any other value, or none, is read as travel.
     */
    private String rideType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cancelled, container, false);
        LogEntry.logEvent("Ride Cancelled", null, mTracker, true);
        readArguments();
        setupViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on each start; hosts other than these three activities keep their bars.
            if (getActivity() instanceof CommuteActivity) {
                ((CommuteActivity) getActivity()).actionBarCommuteMap.setVisibility(View.GONE);
            } else if (getActivity() instanceof TravelActivity) {
                ((TravelActivity) getActivity()).actionBarTravelMap.setVisibility(View.GONE);
            }else if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).toolBarLanding.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void readArguments() {
        try{
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("type")) {
                rideType = arguments.getString("type");
            }
            if (arguments != null && arguments.containsKey("landingActivity")) {
                landingActivityName = arguments.getString("landingActivity");
            }
            if (arguments != null && arguments.containsKey("cancelData")) {
                // rideType is read before cancelData so it can pick the type to cast to; a payload
                // of the other type throws ClassCastException, which is only logged.
                if(rideType != null && rideType.equals("commute")){
                    cancelPayload = (CancelRideRes.CancelPayload) arguments.getSerializable("cancelData");
                }else{
                    travelCancel = (TravelCancelRes.TravelCancel) arguments.getSerializable("cancelData");
                }
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }


    private void setupViews() {
        try {
            bookAgainTextView = (TextView) rootView.findViewById(R.id.book_again_text_view);
            cancelTextView = (TextView) rootView.findViewById(R.id.cancel_text_view);
            // With no "type" argument this throws NullPointerException, which is logged, and the
            // cancel text keeps its layout state; bookAgainTextView is already found, so its
            // listener is still set.
            if(rideType.equals("commute")){
                // The message is hidden when there is no payload or the charge is exactly zero;
                // INVISIBLE keeps its space in the layout.
                if (cancelPayload == null || cancelPayload.getCancelAmmount() == 0.0) {
                    cancelTextView.setVisibility(View.INVISIBLE);
                } else {
                    cancelTextView.setVisibility(View.VISIBLE);
                    String toShow = null;
                    // Amounts are rounded up to whole rupees; for example, a charge of 49.2 and a
                    // refund of 150.5 give "Cancellation charge is Rs.50," followed on a new line
                    // by "Rs.151 will be returned to your wallet.", and a zero refund drops the
                    // second part.
                    if (cancelPayload.getRefundedAmmount() != 0.0) {

                        toShow = "Cancellation charge is Rs." + (int)Math.ceil(cancelPayload.getCancelAmmount()) + ",\nRs." + (int)Math.ceil(cancelPayload.getRefundedAmmount()) + " will be returned to your wallet.";
                    } else {
                        toShow = "Cancellation charge is Rs." + (int)Math.ceil(cancelPayload.getCancelAmmount());
                    }
                    cancelTextView.setText(toShow);
                }
            }else{
                // Travel cancellations follow the same hiding and rounding rules as commute ones.
                if (travelCancel == null || travelCancel.getCancelAmmount() == 0.0) {
                    cancelTextView.setVisibility(View.INVISIBLE);
                } else {
                    cancelTextView.setVisibility(View.VISIBLE);
                    String toShow = null;
                    if (travelCancel.getRefundedAmmount() != 0.0) {

                        toShow = "Cancellation charge is Rs." + (int)Math.ceil(travelCancel.getCancelAmmount()) + ",\nRs." + (int)Math.ceil(travelCancel.getRefundedAmmount()) + " will be returned to your wallet.";
                    } else {
                        toShow = "Cancellation charge is Rs." + (int)Math.ceil(travelCancel.getCancelAmmount());
                    }
                    cancelTextView.setText(toShow);
                }

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setupListeners() {
        try {
            bookAgainTextView.setOnClickListener(view -> onBookAgainClicked(view));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Chooses the next screen: LandingActivity when landingActivityName is set or the host is
     * neither CommuteActivity nor TravelActivity, otherwise a new booking intent for the host.
     */
    private void onBookAgainClicked(View view) {
        Intent intent = null;
        if(landingActivityName==null) {
            if (getActivity() instanceof CommuteActivity) {
                // Without commuteBookRide a plain CommuteActivity opens; with it,
                // action_book_commute is added, and the four branch extras are copied only when
                // all four are non-null.
                if (((CommuteActivity) getActivity()).commuteBookRide == null) {
                    intent = new Intent(getActivity(), CommuteActivity.class);
                } else {
                    intent = new Intent(getActivity(), CommuteActivity.class);
                    intent.putExtra("action_book_commute", "action_book_commute");
                    if (((CommuteActivity) getActivity()).branchProductId != null &&
                            ((CommuteActivity) getActivity()).branchLocationId != null &&
                            ((CommuteActivity) getActivity()).branchCityId != null &&
                            ((CommuteActivity) getActivity()).branchLocation != null) {
                        intent.putExtra("branchProductId", ((CommuteActivity) getActivity()).branchProductId);
                        intent.putExtra("branchLocationId", ((CommuteActivity) getActivity()).branchLocationId);
                        intent.putExtra("branchCityId", ((CommuteActivity) getActivity()).branchCityId);
                        intent.putExtra("branchLocation", ((CommuteActivity) getActivity()).branchLocation);
                    }
                }
            } else if (getActivity() instanceof TravelActivity) {
                if (((TravelActivity) getActivity()).travelBookRide != null) {
                    // A travel rebook needs all seven checked fields non-null; if any is missing
                    // the intent stays null and the button does nothing.
                    if (((TravelActivity) getActivity()).branchProductId != null &&
                            ((TravelActivity) getActivity()).branchOwnerId != null &&
                            ((TravelActivity) getActivity()).pickupType != null &&
                            ((TravelActivity) getActivity()).branchLocation != null &&
                            ((TravelActivity) getActivity()).branchDropTime != null &&
                            ((TravelActivity) getActivity()).branchPickupTime != null &&
                            ((TravelActivity) getActivity()).branchCityName != null) {
                        intent = new Intent(getActivity(), TravelActivity.class);
                        intent.putExtra("action_book_travel", "action_book_travel");
                        intent.putExtra("branchProductId", ((TravelActivity) getActivity()).branchProductId);
                        intent.putExtra("branchOwnerId", ((TravelActivity) getActivity()).branchOwnerId);
                        intent.putExtra("branchPickupType", ((TravelActivity) getActivity()).branchPickupType);
                        intent.putExtra("branchPickupTime", ((TravelActivity) getActivity()).branchPickupTime);
                        intent.putExtra("branchDropTime", ((TravelActivity) getActivity()).branchDropTime);
                        intent.putExtra("branchCityName", ((TravelActivity) getActivity()).branchCityName);
                        intent.putExtra("branchLocation", ((TravelActivity) getActivity()).branchLocation);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = null;
                    }
                } else {
                    // Without travelBookRide the user goes to LandingActivity.
                    intent = new Intent(getActivity(), LandingActivity.class);
                }
            } else {
                intent = new Intent(getActivity(), LandingActivity.class);
            }
        }else {
            intent = new Intent(getActivity(), LandingActivity.class);
        }
        // Each chosen intent is started with NEW_TASK and CLEAR_TOP, which replaces any flags set
        // earlier, and the current activity is finished.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }


}

/*
 * Shows the signed-in customer's commute and travel rides as one list, then opens a detail dialog
 * for a chosen ride from which it can be cancelled, extended, called about or navigated to. On
 * start, loadRides draws any ride JSON cached in the local store at once and then calls
 * fetchRides, which sends a "fetchMyRides" request through ApiCallAsyncTask. The result comes back
 * to requestCompleted, errorCallBack or networkError, each keyed by the same API name string. A
 * single field, alertDialogDesc, holds whichever detail dialog was opened last. cancelRide and
 * extendRide hide that dialog while their request runs, and the callbacks then dismiss it or show
 * it again. The refreshPending flag records whether a server fetch is still owed, so onStart can
 * retry after an offline or network failure.
 */
package com.lorronia.rentongo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.adapter.YourRidesAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.MyRidesRes;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.RideMergedModel;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LocationManagerUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hosted by CommuteActivity, TravelActivity or LandingActivity, and most UI calls branch on which
 * of these three it is. Implementing ApiResponse lets ApiCallAsyncTask report results back here,
 * and implementing OnDismissListener lets a dialog dismissal start a refetch.
 */
public class YourRidesFragment extends SuperFragment implements DialogInterface.OnDismissListener, ApiResponse {

    /**
     * Bound again by fillUpcomingDialog each time an upcoming dialog is built, so these three
     * layouts always belong to the most recently built upcoming dialog. cancelRide turns off their
     * clicks while a cancel request is in flight, and errorCallBack turns them back on.
     */
    public LinearLayout callLayout;
    public LinearLayout cancelLayout;
    /**
     * The detail dialog currently shown. Every show…Dialog method replaces it, and cancelRide and
     * extendRide hide it rather than dismiss it, so the callbacks can show the same instance again
     * after a failure or dismiss it after success.
     */
    public AlertDialog alertDialogDesc;
    public LinearLayout getDirectionLayout;
    private RelativeLayout noRidesLayout;
    private RecyclerView ridesRecyclerView;
    private YourRidesAdapter ridesAdapter;
    private View rootView;
    /**
     * Kept as a field so the Yes and No handlers inside its own layout can dismiss it.
     */
    private AlertDialog travelCancelDialog;
    /**
     * Filled from the first stored RentOnGoDesc row and stays null when the table is empty. The
     * cancellation table and the extend alert read the host activity's rentongoDesc, not this
     * field.
     */
    private RentOnGoDesc rentongoDesc;
    private int defaultLimit = 21;
    /**
     * Set to "commute" or "travel" in the cancel click handler before the request starts.
     * requestCompleted reads it to decide which payload goes into the CancelledFragment bundle, so
     * it must be set before any cancel response arrives.
     */
    private String cancelType;
    /**
     * First stored customer row. fetchRides sends nothing while this is null, because the request
     * needs the customer id.
     */
    private CustomerDetail customerDetail;
    /**
     * True while a server fetch is still owed. onCreateView, the offline path of fetchRides and
     * networkError set it, and fetchRides clears it only once a request has actually been issued.
     */
    private boolean refreshPending;
    /**
     * Full-screen loading overlay, shown while there is nothing to display or while a cancel or
     * extend request is in flight.
     */
    private RelativeLayout animationLayout;
    /**
     * Together with pendingApiName, records the API name and order id of the latest cancel
     * attempt. cancelRide writes both before it checks connectivity.
     */
    private long pendingOrderId;
    private String pendingApiName;
    /**
     * The travel ride whose extension was last requested. The extend click sets it before calling
     * extendRide, which reads its order id, and requestCompleted later passes it to
     * RideExtendFragment.
     */
    private MyRidesRes.TravelRideData extendRideData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure during setup is logged and rootView is still returned. If inflation itself
        // throws, rootView keeps its previous value, which is null on first creation.
        try {
            rootView = inflater.inflate(R.layout.fragment_your_rides, container, false);
            // Setup order matters. Views must be bound before loadRides touches animationLayout,
            // and the customer must be loaded before loadRides starts the fetch that needs its id.
            // The load itself runs in onStart, which follows at once.
            LogEntry.logEvent("My rides", null, mTracker, true);
            updateToolbarText();
            bindViews();
            loadCustomerDetail();
            loadRentOnGoDesc();
            // Arms the first load so that onStart calls loadRides.
            refreshPending = true;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Toolbar and hamburger visibility is only adjusted when the host is LandingActivity;
            // the other two hosts keep their own toolbar state.
            if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).hideToolBar(false);
                ((LandingActivity) getActivity()).hideHamburger(true);
            }
            // Reloads only when a fetch is still owed. Coming back from NoInternetActivity after
            // an offline start therefore retries, while an ordinary return with a completed fetch
            // does not hit the server again.
            if (refreshPending) {
                loadRides();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Each host type has its own setToolbarText, so the title is cast and set per host. Any other
     * host keeps its existing title.
     */
    private void updateToolbarText() {
        if (getActivity() instanceof CommuteActivity) {
            ((CommuteActivity) getActivity()).setToolbarText(this.getResources().getString(R.string.my_rides));
        } else if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).setToolbarText(this.getResources().getString(R.string.my_rides));
        } else if (getActivity() instanceof TravelActivity) {
            ((TravelActivity) getActivity()).setToolbarText(this.getResources().getString(R.string.my_rides));
        }
    }

    /**
     * Reads only the first stored row. On an empty table or a read error, rentongoDesc stays as it
     * was.
     */
    private void loadRentOnGoDesc() {
        try {
            List<RentOnGoDesc> listDescResult = new RentOnGoDesc().listAll();
            if ((listDescResult != null) &&
                    (listDescResult.size() > 0)) {
                rentongoDesc = listDescResult.get(0);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Cache-first load: the local copy is drawn at once, and the server copy replaces it when
     * requestCompleted runs.
     */
    private void loadRides() {
        List<RidesModel> ridesList = null;
        try {
            ridesList = new RidesModel().listAll();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

        // The first RidesModel row stores the rides response as a JSON string, and populateRides
        // parses it because no parsed object is passed.
        if ((ridesList != null) && (ridesList.size() > 0)) {
            RidesModel ridesModel = ridesList.get(0);
            populateRides(ridesModel.getRidesDetail(), null);
        } else {
            // With no cache there is nothing to draw, so the overlay is shown until the fetch
            // returns. The visibility check keeps an already visible overlay untouched.
            if (animationLayout.getVisibility() == View.GONE)
                setAnimationVisible(true);
        }
        // Called whether or not a cache was found, so the list is always refreshed from the server
        // when online.
        fetchRides();
    }

    /**
     * Takes the first stored customer and logs its id. With no rows, customerDetail stays null and
     * fetchRides becomes a no-op.
     */
    private void loadCustomerDetail() {
        try {
            List<CustomerDetail> customerList = new CustomerDetail().listAll();
            if ((customerList != null) &&
                    (customerList.size() > 0)) {
                customerDetail = customerList.get(0);
                RentOnGoLog.e("CustId", customerDetail.getCustomerId() + "");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Sends the rides request when there is a data connection and a customer, and otherwise
     * chooses how to report being offline. With a connection but no customer, nothing happens and
     * refreshPending keeps its value.
     */
    private void fetchRides() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                if (customerDetail != null) {
                    LogEntry.logEvent("My rides", "Fetch all rides", mTracker, false);
                    // The API name "fetchMyRides" is the key that requestCompleted, errorCallBack
                    // and networkError match on. The customer id is passed as the request
                    // argument.
                    new ApiCallAsyncTask(getActivity(), this, "fetchMyRides", null, customerDetail.getCustomerId()).execute();
                    // Cleared only after the request is issued. A later networkError for this API
                    // sets it again, so onStart retries.
                    refreshPending = false;
                }
            } else {
                // A visible overlay means nothing is on screen yet, so the user is sent to
                // NoInternetActivity and the flag is re-armed for the next onStart. When a cached
                // list is already shown, only a toast appears and the stale list stays.
                if (animationLayout.getVisibility() == View.VISIBLE) {
                    refreshPending = true;
                    setAnimationVisible(false);
                    startActivity(new Intent(getActivity(), NoInternetActivity.class));
                } else {
                    CommonUtil.showToast(getActivity(), "Could not refresh your rides");
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Looks up the overlay lazily if bindViews has not stored it yet, so it works before or after
     * binding. Failures are logged and swallowed.
     */
    private void setAnimationVisible(boolean visible) {
        try {
            if (animationLayout == null) {
                animationLayout = rootView.findViewById(R.id.my_rides_animation_layout);
            }
            if (visible){
                animationLayout.setVisibility(View.VISIBLE);
            } else {
                animationLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Stores the three views populateRides and the loaders toggle, and gives the RecyclerView a
     * LinearLayoutManager so rows stack in a single vertical list.
     */
    private void bindViews() {
        try {
            animationLayout = rootView.findViewById(R.id.my_rides_animation_layout);
            noRidesLayout = rootView.findViewById(R.id.no_rides_layout);
            ridesRecyclerView = rootView.findViewById(R.id.recycler_your_rides);
            ridesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Accepts either a parsed response or raw JSON. When myRidesRes is non-null, the JSON argument
     * is ignored. A JSON parse failure leaves ridesRes null, and then neither the list nor the
     * empty state is touched.
     */
    private void populateRides(String jsonFromServer, MyRidesRes myRidesRes) {
        MyRidesRes ridesRes = null;
        if (myRidesRes == null) {
            try {
                ridesRes = new Gson().fromJson(jsonFromServer, MyRidesRes.class);
            } catch (JsonSyntaxException e) {
                RentOnGoLog.printStackTrace(e);
            }
        } else {
            ridesRes = myRidesRes;
        }
        // A response with a false status or no payload changes nothing on screen. In that case
        // requestCompleted has already decided the empty-state visibility.
        if ((ridesRes != null) && (ridesRes.isStatusMessage()) && (ridesRes.getPayload() != null)) {

            // The list is drawn only when both source lists are present and at least one has
            // items. If either list is null, the empty state is shown even when the other list has
            // rides.
            if ((ridesRes.getPayload().getTravelBookingSummaryList() != null && ridesRes.getPayload().getCommuteOrderList() != null) && (ridesRes.getPayload().getTravelBookingSummaryList().size() > 0 || ridesRes.getPayload().getCommuteOrderList().size() > 0)) {
                noRidesLayout.setVisibility(View.GONE);
                ridesRecyclerView.setVisibility(View.VISIBLE);
                // Eight buckets, one per status group and ride purpose, are filled below and then
                // concatenated into sortedRides in a fixed order.
                ArrayList<RideMergedModel> upcomingCommute = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> ongoingCommute = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> enrouteCommute = new ArrayList<>();
                ArrayList<RideMergedModel> completedCommute = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> upcomingTravel = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> ongoingTravel = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> enrouteTravel = new ArrayList<>();
                ArrayList<RideMergedModel> completedTravel = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> sortedRides = new ArrayList<RideMergedModel>();
                ArrayList<RideMergedModel> mergedRides = new ArrayList<RideMergedModel>();
                // Each commute order is flattened into a RideMergedModel. A field is copied only
                // when the source has it, and the booking date fills both startDate and
                // bookingDate.
                for (MyRidesRes.Rides rides : ridesRes.getPayload().getCommuteOrderList()) {
                    RideMergedModel model = new RideMergedModel();
                    if (rides.getProductDetails() != null && rides.getProductDetails().getProductName() != null) {
                        model.setProductName(rides.getProductDetails().getProductName());
                    }
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getOrderId() != 0) {
                        model.setOrderId(rides.getOrderDetails().getOrderId());
                    }

                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingDate() != 0) {
                        model.setStartDate(rides.getOrderDetails().getBookingDate());
                    }

                    if (rides.getRideStatus() != null) {
                        model.setRideStatus(rides.getRideStatus());
                    }
                    if (rides.getRidePurpose() != null) {
                        model.setRidePurpose(rides.getRidePurpose());

                    }
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingDate() != 0) {
                        model.setBookingDate(rides.getOrderDetails().getBookingDate());
                    }

                    mergedRides.add(model);

                }
                // Travel bookings are flattened the same way, with the order booking date
                // supplying both startDate and bookingDate, so the two kinds share one shape for
                // sorting.
                for (MyRidesRes.TravelRideData travelRides : ridesRes.getPayload().getTravelBookingSummaryList()) {
                    RideMergedModel model = new RideMergedModel();
                    if (travelRides.getProductName() != null) {
                        model.setProductName(travelRides.getProductName());
                    }
                    if (travelRides.getOrderId() != 0) {
                        model.setOrderId(travelRides.getOrderId());

                    }
                    if (travelRides.getOrderBookingDate() != 0) {
                        model.setStartDate(travelRides.getOrderBookingDate());
                    }
                    if (travelRides.getRideStatus() != null) {
                        model.setRideStatus(travelRides.getRideStatus());
                    }
                    if (travelRides.getRidePurpose() != null) {
                        model.setRidePurpose(travelRides.getRidePurpose());
                    }
                    if (travelRides.getOrderBookingDate() != 0) {
                        model.setBookingDate(travelRides.getOrderBookingDate());
                    }
                    mergedRides.add(model);

                }
                // Buckets by status code and then by purpose. Purpose "CM" goes to the commute
                // list of each pair, and any other purpose goes to the travel list. "CL" and "CU"
                // share one bucket, and a status matching no case adds the ride to no bucket, so
                // it is not shown.
                for (RideMergedModel rideMergedModel : mergedRides) {

                    switch (rideMergedModel.getRideStatus()) {

                        case "UP":
                            if (rideMergedModel.getRidePurpose().equals("CM")) {
                                upcomingCommute.add(rideMergedModel);
                            } else {
                                upcomingTravel.add(rideMergedModel);
                            }
                            break;
                        case "CL":
                        case "CU":
                            if (rideMergedModel.getRidePurpose().equals("CM")) {
                                completedCommute.add(rideMergedModel);
                            } else {
                                completedTravel.add(rideMergedModel);
                            }
                            break;
                        case "EN":
                            if (rideMergedModel.getRidePurpose().equals("CM")) {
                                enrouteCommute.add(rideMergedModel);
                            } else {
                                enrouteTravel.add(rideMergedModel);
                            }
                            break;
                        case "ST":
                            if (rideMergedModel.getRidePurpose().equals("CM")) {
                                ongoingCommute.add(rideMergedModel);
                            } else {
                                ongoingTravel.add(rideMergedModel);
                            }
                            break;
                    }
                }
                // Each bucket is sorted on its own with TimeComparator, so ordering by booking
                // date applies only within a group and never across groups.
                Collections.sort(upcomingCommute, new TimeComparator());
                Collections.sort(ongoingCommute, new TimeComparator());
                Collections.sort(enrouteCommute, new TimeComparator());
                Collections.sort(completedCommute, new TimeComparator());
                Collections.sort(upcomingTravel, new TimeComparator());
                Collections.sort(ongoingTravel, new TimeComparator());
                Collections.sort(enrouteTravel, new TimeComparator());
                Collections.sort(completedTravel, new TimeComparator());

                // Final order: all commute groups (UP, ST, EN, then CL/CU), followed by the travel
                // groups in the same order. For example, commute UP, travel UP and commute CL end
                // up as [commute UP, commute CL, travel UP].
                sortedRides.addAll(upcomingCommute);
                sortedRides.addAll(ongoingCommute);
                sortedRides.addAll(enrouteCommute);
                sortedRides.addAll(completedCommute);
                sortedRides.addAll(upcomingTravel);
                sortedRides.addAll(ongoingTravel);
                sortedRides.addAll(enrouteTravel);
                sortedRides.addAll(completedTravel);

                // A new adapter is built on every render. It gets the sorted flat rows plus both
                // raw source lists, so a tapped row can be matched to its full object, and it gets
                // this fragment so it can call the public show…Dialog methods.
                ridesAdapter = new YourRidesAdapter(getActivity(), sortedRides, ridesRes.getPayload().getCommuteOrderList(), ridesRes.getPayload().getTravelBookingSummaryList(), this);

                ridesRecyclerView.setAdapter(ridesAdapter);
            } else {
                // Reached when both lists are present but empty, or when either list is null.
                noRidesLayout.setVisibility(View.VISIBLE);
                ridesRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the completed-ride dialog from the host's inflater. With a host other than the three
     * known activities the inflater stays null, inflate throws, and the error is logged without
     * showing a dialog.
     */
    public void showRideCompletedDialog(String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = null;

            if (getActivity() instanceof CommuteActivity) {
                inflater = ((CommuteActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof TravelActivity) {
                inflater = ((TravelActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof LandingActivity) {
                inflater = ((LandingActivity) getActivity()).getLayoutInflater();
            }

            View dialogView = inflater.inflate(R.layout.alert_completed, null);
            dialogBuilder.setView(dialogView);

            fillCompletedDialog(dialogView, rideType, rides, travelRides);

            alertDialogDesc = dialogBuilder.create();
            // Full-screen window flags plus a transparent window background, so only the inflated
            // layout's own background is visible.
            alertDialogDesc.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            alertDialogDesc.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialogDesc.setCanceledOnTouchOutside(true);
            alertDialogDesc.setCancelable(true);

            // Showing a dialog on a finishing activity is skipped. alertDialogDesc has still been
            // replaced by the new, unshown dialog.
            if (!getActivity().isFinishing())
                alertDialogDesc.show();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * rideType "CM" reads the commute object and "TR" reads the travel object. Any other value
     * leaves the layout's default texts. Every view lookup happens first, so a missing id fails
     * before any text is set.
     */
    private void fillCompletedDialog(View dialogView, String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            TextView nameText = dialogView.findViewById(R.id.completed_name_text_view);
            TextView timeText = dialogView.findViewById(R.id.completed_time_text_view);
            TextView pickupLocText = dialogView.findViewById(R.id.completed_pickup_text_view);
            TextView dropLocText = dialogView.findViewById(R.id.completed_drop_text_view);
            TextView pickupTimeText = dialogView.findViewById(R.id.completed_pickup_time_text_view);
            TextView dropTimeText = dialogView.findViewById(R.id.completed_drop_time_text_view);
            TextView bookingIdText = dialogView.findViewById(R.id.completed_bookingid_text_view);
            TextView rentalChargeTxt = dialogView.findViewById(R.id.rental_charge_text_view);
            TextView timeChargeText = dialogView.findViewById(R.id.time_charge_text);
            TextView rentalChargeValue = dialogView.findViewById(R.id.rental_charge_value_text_view);
            LinearLayout timeChargeLayout = dialogView.findViewById(R.id.time_charge_layout);
            TextView timeValue = dialogView.findViewById(R.id.time_charge_text_view);
            TextView gstText = dialogView.findViewById(R.id.gst_text_view);
            TextView gstHeaderText = dialogView.findViewById(R.id.gst_header_text_view);
            TextView couponText = dialogView.findViewById(R.id.coupon_text_view);
            TextView totalText = dialogView.findViewById(R.id.total_text_view);
            TextView securityDepositText = dialogView.findViewById(R.id.security_deposit_text_view);
            LinearLayout convenienceFeeLayout = dialogView.findViewById(R.id.convenience_layout);
            TextView convenienceFeeText = dialogView.findViewById(R.id.convenience_text_view);

            switch (rideType) {
                case "CM":
                    if (rides != null) {
                        // The commute and travel branches load different GST header string
                        // resources.
                        gstHeaderText.setText(getResources().getString(R.string.gst_5));
                        if (rides.getOrderDetails() != null && rides.getOrderDetails().getOrderId() != 0) {
                            bookingIdText.setText(rides.getOrderDetails().getOrderId() + "");
                        }
                        if (rides.getProductDetails() != null && rides.getProductDetails().getProductName() != null) {
                            nameText.setText(rides.getProductDetails().getProductName());
                        }
                        if (rides.getPickUpLoc() != null && rides.getPickUpLoc().getLocName() != null) {
                            pickupLocText.setText(rides.getPickUpLoc().getLocName());
                        }
                        if (rides.getDropOffLoc() != null && rides.getDropOffLoc().getLocName() != null) {
                            dropLocText.setText(rides.getDropOffLoc().getLocName());
                        }
                        // The date is built from three CommonUtil.convertDate calls: the day
                        // passed through formateNumber, then the "MMM" and "yyyy" parts, joined as
                        // "<day> <month>, <year>".
                        if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingDate() != 0) {
                            long bookingDate = Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "dd"));
                            String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "MMM") + "," + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "yyyy");
                            timeText.setText(bookingDateStr);
                        }
                        if (rides.getOrderDetails() != null && rides.getOrderDetails().getRideStartDate() != 0) {
                            CommonUtil.formateNumber(Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getRideStartDate(), "dd")));
                            // Only the "hh:mm a" time is shown, lowercased so an AM/PM marker
                            // appears in lower case.
                            String pickDateStr = CommonUtil.convertDate(rides.getOrderDetails().getRideStartDate(), "hh:mm a").toLowerCase();
                            pickupTimeText.setText(pickDateStr);
                        }
                        if (rides.getOrderDetails() != null && rides.getOrderDetails().getRideEndDate() != 0) {
                            CommonUtil.formateNumber(Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getRideEndDate(), "dd")));
                            String pickDateStr = CommonUtil.convertDate(rides.getOrderDetails().getRideEndDate(), "hh:mm a").toLowerCase();
                            dropTimeText.setText(pickDateStr);
                        }
                        // The kilometre count is appended in brackets only when it is non-zero.
                        // Otherwise the bare label is shown.
                        if (rides.getOrderDetails() != null && rides.getOrderDetails().getTotalKm() != 0.0D) {
                            rentalChargeTxt.setText("Kilometer Charges " + "(" + rides.getOrderDetails().getTotalKm() + " km" + ")");
                        } else {
                            rentalChargeTxt.setText("Kilometer Charges ");
                        }
                        if (rides.getOrderDetails() != null && rides.getOrderDetails().getTotalTime() != null) {
                            timeChargeText.setText("Time Charges " + "(" + rides.getOrderDetails().getTotalTime() + ")");
                        } else {
                            timeChargeText.setText("Time Charges ");
                        }
                        // Amounts are rounded up to whole rupees with Math.ceil and then cast to
                        // int; for example, 120.2 shows as "Rs. 121". Without a payment breakup,
                        // the charge rows keep their layout defaults.
                        if (rides.getPaymentBreakUp() != null) {
                            timeChargeLayout.setVisibility(View.VISIBLE);
                            rentalChargeValue.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalKmCharge()));
                            timeValue.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalTimeCharge()));
                            gstText.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalGst()));
                            totalText.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalPayableAmmount()));
                            securityDepositText.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalDeposit()));
                            convenienceFeeLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case "TR":
                    if (travelRides != null) {
                        gstHeaderText.setText(getResources().getString(R.string.gst_12));
                        if (travelRides.getOrderId() != 0) {
                            bookingIdText.setText(travelRides.getOrderId() + "");
                        }
                        if (travelRides.getProductName() != null) {
                            nameText.setText(travelRides.getProductName());
                        }
                        if (travelRides.getPickUpLocation() != null) {
                            pickupLocText.setText(travelRides.getPickUpLocation());
                        }
                        if (travelRides.getDropOffLocation() != null) {
                            dropLocText.setText(travelRides.getDropOffLocation());
                        }
                        if (travelRides.getRentStartDate() != 0) {
                            long bookingDate = Long.parseLong(CommonUtil.convertDate(travelRides.getOrderBookingDate(), "dd"));
                            String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "MMM") + "," + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "yyyy");
                            timeText.setText(bookingDateStr);
                        }
                        if (travelRides.getRentStartDate() != 0) {
                            long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentStartDate(), "dd"));
                            String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentStartDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentStartDate(), "hh:mm a").toLowerCase();
                            pickupTimeText.setText(pickDateStr);
                        }
                        if (travelRides.getRentEndDate() != 0) {
                            long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentEndDate(), "dd"));
                            String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentEndDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentEndDate(), "hh:mm a").toLowerCase();
                            dropTimeText.setText(pickDateStr);
                        }
                        // Travel shows one rental line, so the time-charge row is hidden and the
                        // label is fixed.
                        timeChargeLayout.setVisibility(View.GONE);
                        rentalChargeTxt.setText("Rental Charges");
                        rentalChargeValue.setText("Rs. " + (int) Math.ceil(travelRides.getDailyRental()));
                        gstText.setText("Rs. " + (int) Math.ceil(travelRides.getGst()));
                        couponText.setText("Rs. " + (int) Math.ceil(travelRides.getCouponAmmount()));
                        // The total falls back from the payable amount to the wallet amount and
                        // then to 0. For example, payable 0 and wallet 450.5 shows "Rs. 451".
                        if (travelRides.getTotalPayableAmmount() != 0.0D) {
                            totalText.setText("Rs. " + (int) Math.ceil(travelRides.getTotalPayableAmmount()));
                        } else if (travelRides.getOrderWalletAmmount() != 0.0D) {
                            totalText.setText("Rs. " + (int) Math.ceil(travelRides.getOrderWalletAmmount()));
                        } else {
                            totalText.setText("Rs. " + 0);
                        }
                        securityDepositText.setText("Rs. " + (int) Math.ceil(travelRides.getSecurityDeposit()));
                        // The convenience-fee row appears only for a non-zero fee.
                        if (travelRides.getConvienceFees() != 0.0D) {
                            convenienceFeeLayout.setVisibility(View.VISIBLE);
                            convenienceFeeText.setText("Rs. " + (int) Math.ceil(travelRides.getConvienceFees()));
                        } else {
                            convenienceFeeLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Chooses its source by whether rides is non-null, not by rideType. If both objects are null,
     * the first travel read throws and is logged, leaving the remaining fields at their layout
     * defaults.
     */
    public void fillCancelledDialog(View dialogView, String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            TextView nameText = dialogView.findViewById(R.id.cancelled_name_text_view);
            TextView timeText = dialogView.findViewById(R.id.cancelled_time_text_view);
            TextView cancelledChargeText = dialogView.findViewById(R.id.cancel_charge_text_view);
            TextView amountRefundText = dialogView.findViewById(R.id.refund_text_view);
            TextView bookingIdText = dialogView.findViewById(R.id.cancelled_bookingid_text_view);
            TextView pickupLocText = dialogView.findViewById(R.id.cancelled_pickup_text_view);
            TextView pickupTimeText = dialogView.findViewById(R.id.cancelled_pickup_time_text_view);
            TextView amountRefundedText = dialogView.findViewById(R.id.amount_text_view);
            // Html.fromHtml renders the bold tag, so only "Amount Refunded" is bold and the wallet
            // note stays plain.
            String refundedLabel = "<b> Amount Refunded</b>  (in Wallet)";
            amountRefundedText.setText(Html.fromHtml(refundedLabel));
            if (rides != null) {
                if (rides.getOrderDetails() != null && rides.getOrderDetails().getOrderId() != 0) {
                    bookingIdText.setText(rides.getOrderDetails().getOrderId() + "");
                }
                if (rides.getProductDetails() != null && rides.getProductDetails().getProductName() != null) {
                    nameText.setText(rides.getProductDetails().getProductName());
                }
                if (rides.getPickUpLoc() != null && rides.getPickUpLoc().getLocName() != null) {
                    pickupLocText.setText(rides.getPickUpLoc().getLocName());
                }
                // Pickup time and booking date both come from the booking start date, and each is
                // guarded by the same non-zero check.
                if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingStartDate() != 0) {
                    String bookingTime = CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "hh:mm a").toLowerCase();
                    pickupTimeText.setText(bookingTime);
                }
                if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingStartDate() != 0) {
                    long bookingDate = Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "dd"));
                    String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "MMM") + "," + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "yyyy");
                    timeText.setText(bookingDateStr);
                }
                // The cancellation charge and refund are rounded up to whole rupees and are only
                // set when a payment breakup exists.
                if (rides.getPaymentBreakUp() != null) {
                    cancelledChargeText.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getCancelledAmmount()));
                    amountRefundText.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getAmmount()));

                }
            } else {
                if (travelRides.getOrderId() != 0) {
                    bookingIdText.setText(travelRides.getOrderId() + "");
                }
                if (travelRides.getProductName() != null) {
                    nameText.setText(travelRides.getProductName());
                }
                if (travelRides.getPickUpLocation() != null && travelRides.getPickUpLocation() != null) {
                    pickupLocText.setText(travelRides.getPickUpLocation());
                }
                if (travelRides.getRentStartDate() != 0) {
                    long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentStartDate(), "dd"));
                    // This pattern ends in "aa" rather than "a" and is lowercased like the other
                    // time strings.
                    String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentStartDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentStartDate(), "hh:mm aa").toLowerCase();
                    pickupTimeText.setText(pickDateStr);

                }
                if (travelRides.getOrderBookingDate() != 0) {
                    long bookingDate = Long.parseLong(CommonUtil.convertDate(travelRides.getOrderBookingDate(), "dd"));
                    String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "MMM") + "," + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "yyyy");
                    timeText.setText(bookingDateStr);

                }
                // Travel amounts are written unconditionally, so a missing value shows as "Rs. 0".
                cancelledChargeText.setText("Rs. " + (int) Math.ceil(travelRides.getCancelledAmmount()));
                amountRefundText.setText("Rs. " + (int) Math.ceil(travelRides.getRefundedAmmount()));

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Fills the upcoming-ride dialog and wires its call, cancel and directions buttons. rideType
     * "TR" takes the travel branch, and any other value takes the commute branch. The action
     * layouts are stored in fields so that cancelRide and errorCallBack can change their
     * clickability later.
     */
    private void fillUpcomingDialog(View dialogView, String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            TextView upcoBookingTxt = dialogView.findViewById(R.id.upco_booking_id_txt);
            TextView upcoVehicleNameTxt = dialogView.findViewById(R.id.upco_vehicle_name_txt);
            TextView upcoDateTxt = dialogView.findViewById(R.id.upco_date_txt);
            TextView upcomPickLocTxt = dialogView.findViewById(R.id.upcom_pick_loc_txt);
            TextView upcomDropLocTxt = dialogView.findViewById(R.id.upcom_drop_loc_txt);
            TextView upcomPickTimeTxt = dialogView.findViewById(R.id.upcom_pick_time_txt);
            TextView upcomDropTimeTxt = dialogView.findViewById(R.id.upcom_drop_time_txt);
            cancelLayout = dialogView.findViewById(R.id.cancel_layout);
            callLayout = dialogView.findViewById(R.id.call_layout);
            getDirectionLayout = dialogView.findViewById(R.id.get_direction_layout);
            LinearLayout holdTimeLayout = dialogView.findViewById(R.id.hold_time_layout);
            TextView holdText = dialogView.findViewById(R.id.block_text_view);
            RelativeLayout depositItemsLayout = dialogView.findViewById(R.id.deposit_layout);
            View depositView = dialogView.findViewById(R.id.deposit_view);
            TextView depositTotalTxt = dialogView.findViewById(R.id.deposit_text_view);
            TextView depositDueTxt = dialogView.findViewById(R.id.deposit_paid_text_view);

            // Travel: the drop location is plain text in the default colour, the hold-time row is
            // hidden, and the deposit area is relabelled to show the amount paid.
            if (rideType.equals("TR")) {
                upcomDropLocTxt.setTextColor(getResources().getColor(R.color.default_text));
                depositDueTxt.setText("Amount paid");
                holdTimeLayout.setVisibility(View.GONE);
                if (travelRides.getOrderId() != 0) {
                    upcoBookingTxt.setText(travelRides.getOrderId() + "");
                }
                if (travelRides.getProductName() != null) {
                    upcoVehicleNameTxt.setText(travelRides.getProductName());
                }
                if (travelRides.getPickUpLocation() != null) {
                    upcomPickLocTxt.setText(travelRides.getPickUpLocation());
                }
                if (travelRides.getDropOffLocation() != null) {
                    upcomDropLocTxt.setText(travelRides.getDropOffLocation());
                }
                if (travelRides.getRentStartDate() != 0) {
                    long bookingDate = Long.parseLong(CommonUtil.convertDate(travelRides.getOrderBookingDate(), "dd"));
                    String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "MMM") + "," + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "yyyy");
                    upcoDateTxt.setText(bookingDateStr);
                }
                if (travelRides.getRentStartDate() != 0) {
                    long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentStartDate(), "dd"));
                    String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentStartDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentStartDate(), "hh:mm a").toLowerCase();
                    upcomPickTimeTxt.setText(pickDateStr);
                }
                if (travelRides.getRentEndDate() != 0) {
                    long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentEndDate(), "dd"));
                    String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentEndDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentEndDate(), " hh:mm a").toLowerCase();
                    upcomDropTimeTxt.setText(pickDateStr);
                }
                // The travel deposit area is always visible and uses the same
                // payable-to-wallet-to-zero fallback as the completed dialog.
                depositItemsLayout.setVisibility(View.VISIBLE);
                depositView.setVisibility(View.VISIBLE);
                if (travelRides.getTotalPayableAmmount() != 0.0D) {
                    depositTotalTxt.setText("Rs. " + (int) Math.ceil(travelRides.getTotalPayableAmmount()));
                } else if (travelRides.getOrderWalletAmmount() != 0.0D) {
                    depositTotalTxt.setText("Rs. " + (int) Math.ceil(travelRides.getOrderWalletAmmount()));
                } else {
                    depositTotalTxt.setText("Rs. " + 0);
                }

            } else {
                // Commute: the drop-location text is tinted and made tappable, and a tap opens
                // DropOffLocationsFragment as a dialog fragment instead of showing an address.
                upcomDropLocTxt.setTextColor(getResources().getColor(R.color.rosy_pink));
                holdTimeLayout.setVisibility(View.VISIBLE);
                upcomDropLocTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogFragment newFragment = new DropOffLocationsFragment();
                        newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                        newFragment.show(getActivity().getSupportFragmentManager(), "");
                    }
                });
                if (rides != null) {
                    // Hold minutes are the gap from booking date to booking start date, divided by
                    // 60000 ms. For example, a 45-minute gap gives 2,700,000 / 60000 = 45. Integer
                    // division truncates, so a gap under a minute, or either date missing, gives 0
                    // and the generic text.
                    long bookingFromTimeCompare = 0;
                    long bookingToTimeCompare = 0;
                    int holdTimeInfo = 0;
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingDate() != 0) {
                        bookingFromTimeCompare = rides.getOrderDetails().getBookingDate();
                    }
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingStartDate() != 0) {
                        bookingToTimeCompare = rides.getOrderDetails().getBookingStartDate();
                    }
                    if (bookingFromTimeCompare != 0 && bookingToTimeCompare != 0) {
                        holdTimeInfo = (int) ((bookingToTimeCompare - bookingFromTimeCompare) / 60000);
                    }
                    if (holdTimeInfo != 0) {
                        holdText.setText("Your vehicle will be blocked for " + holdTimeInfo + " minutes");
                    } else {
                        holdText.setText("Your vehicle will be blocked for some time");
                    }

                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getOrderId() != 0) {
                        upcoBookingTxt.setText(rides.getOrderDetails().getOrderId() + "");
                    }
                    if (rides.getProductDetails() != null && rides.getProductDetails().getProductName() != null) {
                        upcoVehicleNameTxt.setText(rides.getProductDetails().getProductName());
                    }
                    if (rides.getPickUpLoc() != null && rides.getPickUpLoc().getLocName() != null) {
                        upcomPickLocTxt.setText(rides.getPickUpLoc().getLocName());
                    }
                    if (rides.getDropOffLoc() != null && rides.getDropOffLoc().getLocName() != null) {
                        // When a drop location exists, its name is replaced by a fixed prompt, and
                        // tapping it opens the drop-off list set up above.
                        upcomDropLocTxt.setText("View Dropoff location");
                    }
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingDate() != 0) {
                        long bookingDate = Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "dd"));
                        String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "MMM") + "," + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "yyyy");
                        upcoDateTxt.setText(bookingDateStr);
                    }
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingStartDate() != 0) {
                        String pickDateStr = CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "hh:mm a").toLowerCase();
                        upcomPickTimeTxt.setText(pickDateStr);
                    }
                    // The host supplies an hour, and 12 is subtracted to print a pm time; for
                    // example, 21 gives "Before 9 pm". An unknown host, or an hour of exactly 12,
                    // leaves 0, and the fixed "Before 9 pm" fallback is used.
                    int endTime = 0;
                    if (getActivity() instanceof LandingActivity){
                        endTime = ((LandingActivity) getActivity()).endTime;
                        endTime = endTime - 12;
                    }else if (getActivity() instanceof CommuteActivity){
                        endTime = ((CommuteActivity) getActivity()).commuteEndTime;
                        endTime = endTime - 12;
                    }else if (getActivity() instanceof TravelActivity){
                        endTime = ((TravelActivity) getActivity()).endTime;
                        endTime = endTime - 12;
                    }
                    if (endTime != 0) {
                        upcomDropTimeTxt.setText("Before " + endTime + " pm");
                    } else {
                        upcomDropTimeTxt.setText("Before 9 pm");
                    }
                    // CASH hides the deposit block; ONLINE, WALLET and PAYTM show it with a
                    // matching label; any other non-empty method shows it labelled Cash; a null or
                    // empty method hides it. The amount text is still set when the block is
                    // hidden.
                    if (rides.getPaymentBreakUp() != null) {
                        depositItemsLayout.setVisibility(View.VISIBLE);
                        if (rides.getPaymentBreakUp().getPaymentMethod() != null && !rides.getPaymentBreakUp().getPaymentMethod().equals("")) {
                            switch (rides.getPaymentBreakUp().getPaymentMethod()) {
                                case "CASH":
                                    depositDueTxt.setText("Deposit paid (Cash)");
                                    depositItemsLayout.setVisibility(View.GONE);
                                    depositView.setVisibility(View.GONE);
                                    break;
                                case "ONLINE":
                                    depositDueTxt.setText("Deposit paid (Online)");
                                    depositItemsLayout.setVisibility(View.VISIBLE);
                                    depositView.setVisibility(View.VISIBLE);
                                    break;
                                case "WALLET":
                                    depositDueTxt.setText("Deposit paid (Wallet)");
                                    depositItemsLayout.setVisibility(View.VISIBLE);
                                    depositView.setVisibility(View.VISIBLE);
                                    break;
                                case "PAYTM":
                                    depositDueTxt.setText("Deposit paid (Paytm)");
                                    depositItemsLayout.setVisibility(View.VISIBLE);
                                    depositView.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    depositItemsLayout.setVisibility(View.VISIBLE);
                                    depositView.setVisibility(View.VISIBLE);
                                    depositDueTxt.setText("Deposit paid (Cash)");
                                    break;
                            }
                        } else {
                            depositDueTxt.setText("Deposit paid (Cash)");
                            depositItemsLayout.setVisibility(View.GONE);
                            depositView.setVisibility(View.GONE);
                        }
                        // A zero deposit shows "Pay on pickup" instead of an amount.
                        if (rides.getPaymentBreakUp().getTotalDeposit() != 0.0D) {
                            depositTotalTxt.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalDeposit()));
                        } else {
                            depositTotalTxt.setText("Pay on pickup");
                        }
                    }
                }
            }

            // These three handlers are attached for both ride types. A call is delegated to the
            // host's makeCall.
            callLayout.setOnClickListener(
                    v -> placeCall(v)
            );
            // "CM" cancels through the commute API and any other type through the travel API.
            // cancelType is recorded first so requestCompleted builds the right bundle.
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rideType.equals("CM")) {
                            cancelType = "commute";
                            confirmCancel("cancelCommuteRide", rides, travelRides);
                        } else {
                            cancelType = "travel";
                            confirmCancel("cancelTravelRide", rides, travelRides);
                        }
                    } catch (Exception e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                }
            });
            // Needs a current location with non-zero latitude and longitude. It opens Google Maps
            // directions from there to the owner's coordinates for "TR", or to the pickup point
            // otherwise, using an ACTION_VIEW intent. Any failure, such as a missing pickup
            // location, is logged.
            getDirectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Location location = new LocationManagerUtil().getCurrentLocation(getActivity());
                        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                            if (rideType.equals("TR")) {
                                double ownerLatitude = travelRides.getOwnerLatitude();
                                double ownerLongitude = travelRides.getOwnerLongitude();
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                String uri = "http://maps.google.com/maps?saddr=" + latitude + ", " + longitude + "&daddr=" + ownerLatitude + "," + ownerLongitude;
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                getActivity().startActivity(intent);
                            } else {
                                double pickLatitude = rides.getPickUpLoc().getLatitude();
                                double pickLongitude = rides.getPickUpLoc().getLongitude();
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                String uri = "http://maps.google.com/maps?saddr=" + latitude + ", " + longitude + "&daddr=" + pickLatitude + "," + pickLongitude;
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                getActivity().startActivity(intent);
                            }
                        } else {
                            CommonUtil.showToast(getActivity(), "Couldn't get current location");
                        }
                    } catch (Exception e) {
                        RentOnGoLog.printStackTrace(e);
                    }
                }
            });

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Asks the host activity to place the call with null and 0 arguments. Hosts outside the three
     * known types do nothing.
     */
    private void placeCall(View v) {
        try {
            if (getActivity() instanceof CommuteActivity) {
                ((CommuteActivity) getActivity()).makeCall(null, 0);
            } else if (getActivity() instanceof TravelActivity) {
                ((TravelActivity) getActivity()).makeCall(null, 0);
            } else if (getActivity() instanceof LandingActivity) {
                ((LandingActivity) getActivity()).makeCall(null, 0);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Starts the cancel request for an order and blocks the dialog while it runs. When online, the
     * overlay is shown, the three actions are disabled, and the dialog is made non-cancelable and
     * hidden rather than dismissed, so errorCallBack can restore and show the same dialog.
     */
    private void cancelRide(String cancelApiName, long orderId) {
        try {
            pendingApiName = cancelApiName;
            pendingOrderId = orderId;
            if (CommonUtil.checkDataConnection(getActivity())) {
                setAnimationVisible(true);
                cancelLayout.setClickable(false);
                getDirectionLayout.setClickable(false);
                callLayout.setClickable(false);
                alertDialogDesc.setCancelable(false);
                alertDialogDesc.hide();
                // Logs an analytics event per API name. Any other name logs nothing but is still
                // sent.
                switch (cancelApiName) {
                    case "cancelCommuteRide":
                        LogEntry.logEvent("My rides", "Commute cancel ride", mTracker, false);
                        break;
                    case "cancelTravelRide":
                        LogEntry.logEvent("My rides", "Travel cancel ride", mTracker, false);
                        break;
                }
                new ApiCallAsyncTask(getActivity(), this, cancelApiName, orderId).execute();
            } else {
                setAnimationVisible(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Same build-and-show steps as the completed dialog, using the cancelled layout and
     * fillCancelledDialog.
     */
    public void showRideCancelledDialog(String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = null;

            if (getActivity() instanceof CommuteActivity) {
                inflater = ((CommuteActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof TravelActivity) {
                inflater = ((TravelActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof LandingActivity) {
                inflater = ((LandingActivity) getActivity()).getLayoutInflater();
            }

            View dialogView = inflater.inflate(R.layout.alert_cancelled, null);
            dialogBuilder.setView(dialogView);
            fillCancelledDialog(dialogView, rideType, rides, travelRides);

            alertDialogDesc = dialogBuilder.create();
            alertDialogDesc.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            alertDialogDesc.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialogDesc.setCanceledOnTouchOutside(true);
            alertDialogDesc.setCancelable(true);

            if (!getActivity().isFinishing())
                alertDialogDesc.show();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * A commute cancel uses a simple yes/no platform dialog, with the device-default light theme
     * on API 21 and above. Every other API name gets the travel cancellation-charge dialog.
     */
    private void confirmCancel(String cancelApiName, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            if (cancelApiName.equalsIgnoreCase("cancelCommuteRide")) {
                android.app.AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                } else {
                    builder = new android.app.AlertDialog.Builder(getActivity());
                }
                // The whole builder chain, including show, is the body of this if, so on a
                // finishing activity no confirmation appears.
                if (!getActivity().isFinishing())
                    builder.setMessage("Do you really want to cancel the ride?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Takes the order id from whichever object matches the API
                                    // name, then starts the cancel and closes the confirmation.
                                    long orderId = 0;
                                    if (cancelApiName.equals("cancelCommuteRide")) {
                                        orderId = rides.getOrderDetails().getOrderId();
                                    } else {
                                        orderId = travelRides.getOrderId();
                                    }
                                    cancelRide(cancelApiName, orderId);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
            } else {
                showTravelCancelDialog(cancelApiName, rides, travelRides);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shows six cancellation-charge rows plus Yes/No for a travel cancel. Each row shows 100 minus
     * a refund percentage read from the host activity's rentongoDesc. A missing or non-numeric
     * value throws from parseInt, which is logged, and no dialog is shown.
     */
    private void showTravelCancelDialog(String cancelApiName, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_travel_cancel, null);
            dialogBuilder.setView(dialogView);
            TextView timeText1 = dialogView.findViewById(R.id.one_days_value);
            if (getActivity() instanceof TravelActivity) {
                // For example, a stored refund of "75" gives a charge of 25 and shows "25%". A
                // host outside the three types leaves the row's default text.
                int refundPercentage = Integer.parseInt(((TravelActivity) getActivity()).rentongoDesc.getTravel_refund_amount_within_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText1.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof CommuteActivity) {
                int refundPercentage = Integer.parseInt(((CommuteActivity) getActivity()).rentongoDesc.getTravel_refund_amount_within_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText1.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof LandingActivity) {
                int refundPercentage = Integer.parseInt(((LandingActivity) getActivity()).rentongoDesc.getTravel_refund_amount_within_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText1.setText(cancellationPercentage + "%");
            }

            // Rows map in order: one_days uses within_day, two_days uses before_one_day, and so on
            // up to six_days using before_five_day. The same host dispatch repeats for each row.
            TextView timeText2 = dialogView.findViewById(R.id.two_days_value);
            if (getActivity() instanceof TravelActivity) {
                int refundPercentage = Integer.parseInt(((TravelActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_one_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText2.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof CommuteActivity) {
                int refundPercentage = Integer.parseInt(((CommuteActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_one_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText2.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof LandingActivity) {
                int refundPercentage = Integer.parseInt(((LandingActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_one_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText2.setText(cancellationPercentage + "%");
            }

            TextView timeText3 = dialogView.findViewById(R.id.three_days_value);
            if (getActivity() instanceof TravelActivity) {
                int refundPercentage = Integer.parseInt(((TravelActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_two_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText3.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof CommuteActivity) {
                int refundPercentage = Integer.parseInt(((CommuteActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_two_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText3.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof LandingActivity) {
                int refundPercentage = Integer.parseInt(((LandingActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_two_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText3.setText(cancellationPercentage + "%");
            }

            TextView timeText4 = dialogView.findViewById(R.id.four_days_value);
            if (getActivity() instanceof TravelActivity) {
                int refundPercentage = Integer.parseInt(((TravelActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_three_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText4.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof CommuteActivity) {
                int refundPercentage = Integer.parseInt(((CommuteActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_three_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText4.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof LandingActivity) {
                int refundPercentage = Integer.parseInt(((LandingActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_three_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText4.setText(cancellationPercentage + "%");
            }

            TextView timeText5 = dialogView.findViewById(R.id.five_days_value);
            if (getActivity() instanceof TravelActivity) {
                int refundPercentage = Integer.parseInt(((TravelActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_four_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText5.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof CommuteActivity) {
                int refundPercentage = Integer.parseInt(((CommuteActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_four_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText5.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof LandingActivity) {
                int refundPercentage = Integer.parseInt(((LandingActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_four_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText5.setText(cancellationPercentage + "%");
            }

            TextView timeText6 = dialogView.findViewById(R.id.six_days_value);
            if (getActivity() instanceof TravelActivity) {
                int refundPercentage = Integer.parseInt(((TravelActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_five_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText6.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof CommuteActivity) {
                int refundPercentage = Integer.parseInt(((CommuteActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_five_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText6.setText(cancellationPercentage + "%");
            } else if (getActivity() instanceof LandingActivity) {
                int refundPercentage = Integer.parseInt(((LandingActivity) getActivity()).rentongoDesc.getTravel_refund_amount_before_five_day());
                int cancellationPercentage = 100 - refundPercentage;
                timeText6.setText(cancellationPercentage + "%");
            }

            TextView noCancelText = dialogView.findViewById(R.id.no_cancel_text_view);
            TextView yesCancelText = dialogView.findViewById(R.id.yes_cancel_text_view);

            // No closes only this dialog. The detail dialog underneath stays open.
            noCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    travelCancelDialog.dismiss();
                }
            });
            // Yes resolves the order id the same way as the commute confirmation, starts
            // cancelRide, and then closes this dialog.
            yesCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long orderId = 0;
                    if (cancelApiName.equals("cancelCommuteRide")) {
                        orderId = rides.getOrderDetails().getOrderId();
                    } else {
                        orderId = travelRides.getOrderId();
                    }
                    cancelRide(cancelApiName, orderId);
                    travelCancelDialog.dismiss();
                }
            });

            travelCancelDialog = dialogBuilder.create();
            travelCancelDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            travelCancelDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Outside taps do not close this dialog, but the back key still does because it is
            // cancelable.
            travelCancelDialog.setCanceledOnTouchOutside(false);
            travelCancelDialog.setCancelable(true);
            if (!getActivity().isFinishing())
                travelCancelDialog.show();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Same build-and-show steps as the other detail dialogs, using the upcoming layout.
     * alertDialogDesc ends up holding this dialog, which cancelRide later hides.
     */
    public void showRideUpcomingDialog(String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = null;

            if (getActivity() instanceof CommuteActivity) {
                inflater = ((CommuteActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof TravelActivity) {
                inflater = ((TravelActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof LandingActivity) {
                inflater = ((LandingActivity) getActivity()).getLayoutInflater();
            }

            View dialogView = inflater.inflate(R.layout.alert_upcoming, null);
            dialogBuilder.setView(dialogView);

            fillUpcomingDialog(dialogView, rideType, rides, travelRides);

            alertDialogDesc = dialogBuilder.create();
            alertDialogDesc.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            alertDialogDesc.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialogDesc.setCanceledOnTouchOutside(true);
            alertDialogDesc.setCancelable(true);

            if (!getActivity().isFinishing())
                alertDialogDesc.show();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Fills the ongoing-ride dialog. "CM" reads the commute object and hides the extend option;
     * "TR" reads the travel object and enables extending. Other values leave the layout defaults.
     */
    private void fillOngoingDialog(View dialogView, String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            TextView nameText = dialogView.findViewById(R.id.ongoing_name_text_view);
            TextView bookingIdText = dialogView.findViewById(R.id.ongoing_bookingid_text_view);
            TextView timeText = dialogView.findViewById(R.id.ongoing_time_text_view);
            TextView pickupLocText = dialogView.findViewById(R.id.ongoing_pickup_text_view);
            TextView pickupTimeText = dialogView.findViewById(R.id.ongoing_pickup_time_text_view);
            TextView dropLocText = dialogView.findViewById(R.id.ongoing_drop_text_view);
            TextView dropTimeText = dialogView.findViewById(R.id.ongoing_drop_time_text_view);
            TextView depositText = dialogView.findViewById(R.id.deposit_text_view);
            TextView depositPaidText = dialogView.findViewById(R.id.deposit_paid_text_view);
            LinearLayout extendLayout = dialogView.findViewById(R.id.extend_layout);

            switch (rideType) {
                case "CM":
                    extendLayout.setVisibility(View.GONE);
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getOrderId() != 0) {
                        bookingIdText.setText(rides.getOrderDetails().getOrderId() + "");
                    }
                    if (rides.getProductDetails() != null && rides.getProductDetails().getProductName() != null) {
                        nameText.setText(rides.getProductDetails().getProductName());
                    }
                    if (rides.getPickUpLoc() != null && rides.getPickUpLoc().getLocName() != null) {
                        pickupLocText.setText(rides.getPickUpLoc().getLocName());
                    }
                    // The drop location is always a fixed prompt for commute rides, whether or not
                    // a drop-off exists.
                    dropLocText.setText("View Dropoff locations");
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getBookingDate() != 0) {
                        long bookingDate = Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "dd"));
                        String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "MMM") + "," + " " + CommonUtil.convertDate(rides.getOrderDetails().getBookingStartDate(), "yyyy");
                        timeText.setText(bookingDateStr);
                    }
                    if (rides.getOrderDetails() != null && rides.getOrderDetails().getRideStartDate() != 0) {
                        CommonUtil.formateNumber(Long.parseLong(CommonUtil.convertDate(rides.getOrderDetails().getRideStartDate(), "dd")));
                        String pickDateStr = CommonUtil.convertDate(rides.getOrderDetails().getRideStartDate(), "hh:mm a").toLowerCase();
                        pickupTimeText.setText(pickDateStr);
                    }
                    // Same drop-time rule as the upcoming dialog: the host hour minus 12, with a
                    // fallback to "Before 9 pm" when the result is 0.
                    int endTime = 0;
                    if (getActivity() instanceof LandingActivity){
                        endTime = ((LandingActivity) getActivity()).endTime;
                        endTime = endTime - 12;
                    }else if (getActivity() instanceof CommuteActivity){
                        endTime = ((CommuteActivity) getActivity()).commuteEndTime;
                        endTime = endTime - 12;
                    }else if (getActivity() instanceof TravelActivity){
                        endTime = ((TravelActivity) getActivity()).endTime;
                        endTime = endTime - 12;
                    }
                    if (endTime != 0) {
                        dropTimeText.setText("Before " + endTime + " pm");
                    } else {
                        dropTimeText.setText("Before 9 pm");
                    }
                    // Labels follow the payment method as in the upcoming dialog, but block
                    // visibility is never changed here. A null or empty method shows "Cash/Paytm"
                    // instead of "Cash".
                    if (rides.getPaymentBreakUp() != null) {
                        if (rides.getPaymentBreakUp().getPaymentMethod() != null && !rides.getPaymentBreakUp().getPaymentMethod().equals("")) {
                            switch (rides.getPaymentBreakUp().getPaymentMethod()) {
                                case "CASH":
                                    depositPaidText.setText("Deposit paid (Cash)");
                                    break;
                                case "ONLINE":
                                    depositPaidText.setText("Deposit paid (Online)");
                                    break;
                                case "WALLET":
                                    depositPaidText.setText("Deposit paid (Wallet)");
                                    break;
                                case "PAYTM":
                                    depositPaidText.setText("Deposit paid (Paytm)");
                                    break;
                                default:
                                    depositPaidText.setText("Deposit paid (Cash)");
                                    break;
                            }
                        } else {
                            depositPaidText.setText("Deposit paid (Cash/Paytm)");
                        }
                        depositText.setText("Rs. " + (int) Math.ceil(rides.getPaymentBreakUp().getTotalDeposit()));
                    }
                    break;
                case "TR":
                    if (travelRides != null) {
                        depositPaidText.setText("Amount paid");
                        if (travelRides.getOrderId() != 0) {
                            bookingIdText.setText(travelRides.getOrderId() + "");
                        }
                        if (travelRides.getProductName() != null) {
                            nameText.setText(travelRides.getProductName());
                        }
                        if (travelRides.getPickUpLocation() != null) {
                            pickupLocText.setText(travelRides.getPickUpLocation());
                        }
                        if (travelRides.getDropOffLocation() != null) {
                            dropLocText.setText(travelRides.getDropOffLocation());
                        }
                        if (travelRides.getRentStartDate() != 0) {
                            long bookingDate = Long.parseLong(CommonUtil.convertDate(travelRides.getOrderBookingDate(), "dd"));
                            String bookingDateStr = CommonUtil.formateNumber(bookingDate) + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "MMM") + "," + " " + CommonUtil.convertDate(travelRides.getOrderBookingDate(), "yyyy");
                            timeText.setText(bookingDateStr);
                        }
                        if (travelRides.getRentStartDate() != 0) {
                            long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentStartDate(), "dd"));
                            String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentStartDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentStartDate(), "hh:mm a").toLowerCase();
                            pickupTimeText.setText(pickDateStr);
                        }
                        if (travelRides.getRentEndDate() != 0) {
                            long pickupDate = Long.parseLong(CommonUtil.convertDate(travelRides.getRentEndDate(), "dd"));
                            String pickDateStr = CommonUtil.formateNumber(pickupDate) + ", " + CommonUtil.convertDate(travelRides.getRentEndDate(), "MMM") + " " + CommonUtil.convertDate(travelRides.getRentEndDate(), "hh:mm a").toLowerCase();
                            dropTimeText.setText(pickDateStr);
                        }
                        // The amount uses the same payable-to-wallet-to-zero fallback as the other
                        // travel dialogs.
                        if (travelRides.getTotalPayableAmmount() != 0.0D) {
                            depositText.setText("Rs. " + (int) Math.ceil(travelRides.getTotalPayableAmmount()));
                        } else if (travelRides.getOrderWalletAmmount() != 0.0D) {
                            depositText.setText("Rs. " + (int) Math.ceil(travelRides.getOrderWalletAmmount()));
                        } else {
                            depositText.setText("Rs. " + 0);
                        }
                        // The extend click stores the ride in extendRideData before calling
                        // extendRide, which reads that field rather than taking a parameter.
                        extendLayout.setVisibility(View.VISIBLE);
                        extendLayout.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        extendRideData = travelRides;
                                        extendRide();
                                    }
                                });
                    }
                    break;
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Checks extension availability for the stored travel ride. A zero order id does nothing.
     * Online, the overlay is shown and the dialog is hidden so requestCompleted or errorCallBack
     * can show it again; offline, NoInternetActivity opens.
     */
    private void extendRide() {
        long orderId = extendRideData.getOrderId();
        if (orderId != 0) {
            if (CommonUtil.checkDataConnection(getActivity())) {
                setAnimationVisible(true);
                alertDialogDesc.hide();
                new ApiCallAsyncTask(getActivity(), this, "extendAvailability", orderId).execute();
            } else {
                setAnimationVisible(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }
    }

    /**
     * Same build-and-show steps as the other detail dialogs, except that show also checks for a
     * null activity.
     */
    public void showRideOnGoingDialog(String rideType, MyRidesRes.Rides rides, MyRidesRes.TravelRideData travelRides) {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = null;

            if (getActivity() instanceof CommuteActivity) {
                inflater = ((CommuteActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof TravelActivity) {
                inflater = ((TravelActivity) getActivity()).getLayoutInflater();
            } else if (getActivity() instanceof LandingActivity) {
                inflater = ((LandingActivity) getActivity()).getLayoutInflater();
            }

            View dialogView = inflater.inflate(R.layout.fragment_ride_ongoing, null);
            dialogBuilder.setView(dialogView);

            fillOngoingDialog(dialogView, rideType, rides, travelRides);

            alertDialogDesc = dialogBuilder.create();
            alertDialogDesc.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            alertDialogDesc.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialogDesc.setCanceledOnTouchOutside(true);
            alertDialogDesc.setCancelable(true);

            if (getActivity() != null && !getActivity().isFinishing())
                alertDialogDesc.show();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Handles successful API results by name and ignores them once the fragment has no activity.
     */
    @Override
    public void requestCompleted(String apiName, Object response) {
        try {
            if (getActivity() != null) {
                if (apiName.equals("fetchMyRides")) {
                    // The overlay is hidden first, so an empty or failed response still clears the
                    // loading state.
                    if (animationLayout.getVisibility() == View.VISIBLE)
                        setAnimationVisible(false);

                    // The response is parsed once here, and the parsed object is passed to
                    // populateRides so it is not parsed again. populateRides may show the empty
                    // state again if both lists are empty.
                    MyRidesRes ridesRes = new Gson().fromJson(((ApiCallback) response).getResponse(), MyRidesRes.class);
                    if ((ridesRes != null) && (ridesRes.isStatusMessage())) {
                        noRidesLayout.setVisibility(View.GONE);
                        populateRides(((ApiCallback) response).getResponse(), ridesRes);
                    } else {
                        noRidesLayout.setVisibility(View.VISIBLE);
                    }
                } else if (apiName.equals("cancelCommuteRide") || apiName.equals("cancelTravelRide")) {
                    // Dismisses the detail dialog that cancelRide hid. The bundle carries the ride
                    // type, a marker naming this screen, and the cancel payload chosen by
                    // cancelType.
                    if (alertDialogDesc != null)
                        alertDialogDesc.dismiss();

                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelType);
                    bundle.putString("landingActivity", "yourRide");

                    // A response that is not an ApiCallback leaves cancelData out of the bundle,
                    // but CancelledFragment is still opened.
                    if (response instanceof ApiCallback) {
                        if (cancelType.equalsIgnoreCase("commute")) {
                            bundle.putSerializable("cancelData", ((ApiCallback) response).getCancelRideRes().getPayload());

                        } else {
                            bundle.putSerializable("cancelData", ((ApiCallback) response).getTravelCancel());
                        }
                    }
                    CancelledFragment cancelledFragment = new CancelledFragment();
                    cancelledFragment.setArguments(bundle);
                    // Each host replaces its own container. Only LandingActivity adds the
                    // transaction to the back stack, so in the other hosts back does not return to
                    // this list.
                    if (getActivity() instanceof CommuteActivity) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, cancelledFragment).commit();
                    } else if (getActivity() instanceof TravelActivity) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, cancelledFragment).commit();
                    } else if (getActivity() instanceof LandingActivity) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_landing_activity, cancelledFragment).addToBackStack("Cancel").commit();
                    }

                } else if (apiName.equals("extendAvailability")) {
                    // The overlay is hidden whatever the outcome. When the availability result is
                    // missing, the dialog stays hidden and nothing else happens.
                    setAnimationVisible(false);
                    if (response instanceof ApiCallback && ((ApiCallback) response).getExtendAvailabilityRes() != null) {

                        // When available, the hidden dialog is dismissed and RideExtendFragment
                        // opens with the ride and the number of available days, on the back stack
                        // in all three hosts.
                        if (((ApiCallback) response).getExtendAvailabilityRes().isAvailable()) {
                            alertDialogDesc.dismiss();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extendRideData", extendRideData);
                            bundle.putInt("extendAvailableData", ((ApiCallback) response).getExtendAvailabilityRes().getNumOfAvailableDay());
                            RideExtendFragment rideExtendFragment = new RideExtendFragment();
                            rideExtendFragment.setArguments(bundle);

                            if (getActivity() instanceof LandingActivity) {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_landing_activity, rideExtendFragment)
                                        .addToBackStack("YourRideFragment")
                                        .commit();

                            } else if (getActivity() instanceof CommuteActivity) {
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, rideExtendFragment)
                                        .addToBackStack("YourRideFragment")
                                        .commit();

                            } else if (getActivity() instanceof TravelActivity) {
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_travel_inventory, rideExtendFragment)
                                        .addToBackStack("YourRideFragment")
                                        .commit();
                            }
                        } else {
                            // When not available, the same dialog is shown again and an alert
                            // explains why. The message comes from the host's rentongoDesc, with a
                            // fixed fallback when it is null.
                            if (!getActivity().isFinishing())
                                alertDialogDesc.show();
                            String message = null;
                            if (getActivity() instanceof LandingActivity) {
                                message = ((LandingActivity) getActivity()).rentongoDesc.getTravel_extend_ride_inventory_not_available();
                            } else if (getActivity() instanceof CommuteActivity) {
                                message = ((CommuteActivity) getActivity()).rentongoDesc.getTravel_extend_ride_inventory_not_available();
                            } else if (getActivity() instanceof TravelActivity) {
                                message = ((TravelActivity) getActivity()).rentongoDesc.getTravel_extend_ride_inventory_not_available();
                            }
                            showAlert(message != null ? message : "Sorry this vehicle is not available, please try booking another one");
                        }
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Shows a platform alert, themed as in confirmCancel, whose Ok button restarts
     * LandingActivity. Because it is cancelable, back closes it without a restart.
     */
    private void showAlert(String message) {
        try {
            android.app.AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                builder = new android.app.AlertDialog.Builder(getActivity());
            }
            if (!getActivity().isFinishing())
                builder.setTitle("Alert!")
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton("Ok", (dialog, which) -> restartLandingActivity(dialog, which))
                        .show();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK brings up a fresh LandingActivity carrying the extend marker extra.
     * The current activity is finished after the start call.
     */
    private void restartLandingActivity(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), LandingActivity.class);
        intent.putExtra("actionTypeRideExtend", "actionTypeRideExtend");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.dismiss();
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Restores the screen after a failed request. A cancel failure hides the overlay, turns the
     * three actions back on, makes the hidden dialog cancelable and shows it again, then shows a
     * toast.
     */
    @Override
    public void errorCallBack(String apiName, Object error) {
        try {
            if (apiName.equals("cancelCommuteRide") || apiName.equals("cancelTravelRide")) {
                setAnimationVisible(false);
                cancelLayout.setClickable(true);
                getDirectionLayout.setClickable(true);
                callLayout.setClickable(true);
                if(alertDialogDesc != null){
                    alertDialogDesc.setCancelable(true);
                    if (!getActivity().isFinishing())
                        alertDialogDesc.show();
                } else {
                    RentOnGoLog.e("MyRides", "alertDialogDesc is null");
                }

                CommonUtil.showToast(getActivity(), "Something went wrong");
            } else if (apiName.equals("extendAvailability")) {
                if (animationLayout.getVisibility() == View.VISIBLE)
                    setAnimationVisible(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
                if (!getActivity().isFinishing())
                    alertDialogDesc.show();
            } else {
                // Any other failure, including the rides fetch, hides the overlay and shows a
                // toast, leaving any cached list on screen.
                if (animationLayout.getVisibility() == View.VISIBLE)
                    setAnimationVisible(false);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void networkError(Context context, String apiName, int statusCode) {
        // The base class handles the network error first. A failed rides fetch also re-arms
        // refreshPending, so the next onStart retries.
        super.networkError(context, apiName, statusCode);
        if (apiName.equals("fetchMyRides")) {
            refreshPending = true;
        }
    }

    /**
     * Used as a dismiss callback to refresh the list from the server. Offline, this follows
     * fetchRides' rules: NoInternetActivity opens if the overlay is visible, otherwise a toast
     * appears.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            fetchRides();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Orders rides by the decimal string form of their booking dates, with rhs compared before lhs
     * so the larger string comes first. For timestamps with the same number of digits this is
     * newest first: "1700000000000" sorts before "1690000000000" because '7' is greater than '6'.
     * An exception is reported to Crashlytics and treated as equal.
     */
    public class TimeComparator implements Comparator<RideMergedModel> {
        @Override
        public int compare(RideMergedModel lhs, RideMergedModel rhs) {
            try {
                return String.valueOf(rhs.getBookingDate()).compareTo(String.valueOf(lhs.getBookingDate()));
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return 0;
        }
    }

}

/*
 * Shows the confirmation screen for a booked commute ride and lets the user cancel it or get
 * directions to the pickup point. Each onStart reads the ride payload and pending flag from the
 * arguments, binds the views, wires the two buttons, fills in the booking details and then starts
 * or refreshes a countdown to pickup. Cancelling goes through a yes/no dialog to an asynchronous
 * API call, whose outcome comes back through requestCompleted, errorCallBack or networkError. A
 * static CountDownTimer is shared by all instances. It is cleared when the view is destroyed, when
 * it finishes, or when a cancel request completes.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.adapter.PickUpLocationAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.BookRidePayload;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.gson.Gson;

/**
 * Implements ApiResponse so it can pass itself to ApiCallAsyncTask and receive the cancel
 * request's success, error and network-error callbacks.
 */
public class CommuteConfirmFragment extends SuperFragment implements ApiResponse {

    /**
     * Inflated layout; bindViews, startCountdown and setAnimationVisible all look up their views
     * inside it.
     */
    View rootView;
    TextView vehicleNameText;
    TextView vehicleNumberText;
    TextView pickLocationText;
    TextView pickupTimeText;
    TextView bookingIdText;
    TextView bookingDateText;
    TextView paymentModeText;
    TextView dropLocationText;
    TextView dropTimeText;
    TextView amountText;
    TextView pendingStatusText;
    /**
     * Static, so it is shared by every instance. The first onStart that finds it null creates and
     * starts it on this view; onDestroyView cancels and clears it, so a new view gets its own.
     */
    private static CountDownTimer timer;

    LinearLayout cancelButton;
    LinearLayout getDirectionButton;
    private RelativeLayout animationLayout;

    /**
     * Ride payload taken from the "rideData" argument; it stays null when that key is absent.
     */
    BookRidePayload rideData;
    /**
     * Holds the last pickup-locations dialog so its close icon can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Taken from the "STATUS" argument and used by bindViews to show or hide the pending status
     * text.
     */
    private boolean isPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_commute_confirm, container, false);
        // Logs a screen event each time the view is created; the cancel path later logs under the
        // same category.
        LogEntry.logEvent("Commute book confirm", null, mTracker, true);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Everything runs inside one try, so a failed cast of the host to CommuteActivity skips
        // every step below and is only logged.
        try {
            ((CommuteActivity) getActivity()).actionBarCommuteMap.setVisibility(View.GONE);
            // readArguments must run first: bindViews reads isPending, and populateDetails and
            // startCountdown read rideData.
            readArguments();
            bindViews();
            setClickListeners();
            populateDetails();
            // 30 is the fallback hold time in minutes, used only when the booking time and the
            // pickup time are not both known.
            startCountdown(30);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void bindViews() {
        try {
            vehicleNameText = (TextView) rootView.findViewById(R.id.confirm_vehicle_name);
            vehicleNumberText = (TextView) rootView.findViewById(R.id.confirm_vehicle_number);
            pickLocationText = (TextView) rootView.findViewById(R.id.confirm_pick_location);
            pickupTimeText = (TextView) rootView.findViewById(R.id.confirm_pickup_time);
            bookingDateText = (TextView) rootView.findViewById(R.id.confirm_date_of_booking);
            paymentModeText = (TextView) rootView.findViewById(R.id.confirm_mode_of_payment);
            cancelButton = (LinearLayout) rootView.findViewById(R.id.confirm_cancel);
            getDirectionButton = (LinearLayout) rootView.findViewById(R.id.confirm_get_direction);
            dropLocationText = (TextView) rootView.findViewById(R.id.confirm_drop_location);
            dropTimeText = (TextView) rootView.findViewById(R.id.confirm_drop_time);
            amountText = (TextView) rootView.findViewById(R.id.confirm_amount);
            bookingIdText = (TextView) rootView.findViewById(R.id.booking_id);
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.confirm_animation);
            pendingStatusText = (TextView) rootView.findViewById(R.id.pending_status_text);
            // The pending label is shown only when the STATUS argument was true; otherwise it is
            // removed from the layout.
            if (isPending) {
                pendingStatusText.setVisibility(View.VISIBLE);
            } else {
                pendingStatusText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void readArguments() {
        try {
            Bundle arguments = getArguments();
            // Each key is read only when present, so a missing key leaves the field as it was
            // (null or false on a fresh instance).
            if (arguments != null && arguments.containsKey("rideData")) {
                rideData = (BookRidePayload) arguments.getSerializable("rideData");
            }
            if (arguments != null && arguments.containsKey("STATUS")) {
                isPending = arguments.getBoolean("STATUS");
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setClickListeners() {
        try {
            // Both buttons delegate to private methods; the cancel button only opens a
            // confirmation dialog and does not cancel directly.
            cancelButton.setOnClickListener((v) -> showCancelDialog(v));
            getDirectionButton.setOnClickListener((v) -> openDirections(v));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showCancelDialog(View view) {
        try {
            AlertDialog.Builder builder;
            // On Lollipop and later the dialog uses the device-default light theme; older versions
            // use the builder's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            // The dialog is skipped while the host activity is finishing, so a tap during teardown
            // does nothing.
            if (!getActivity().isFinishing()) {
                builder.setMessage("Do you really want to cancel the ride?")
                        .setPositiveButton("Yes",
                                (dialog, which) -> confirmCancel(dialog,which))
                        .setNegativeButton("No",
                                (dialog, which) -> dismissDialog(dialog,which))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void confirmCancel(DialogInterface dialog, int which) {
        // The API call is started before the dialog closes; its result arrives later through the
        // ApiResponse callbacks.
        cancelRide();
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openDirections(View view) {
        try {
            String uri = null;
            // The start point is the device's current position from the host's map helper when it
            // is known; otherwise it falls back to the host's branch location. Either way the
            // destination is the ride's pickup location.
            if (getActivity() != null && ((CommuteActivity)getActivity()).mapCall != null && ((CommuteActivity) getActivity()).mapCall.currentLocationLatLng != null && rideData.getPickUpLoc() != null) {
                // Example: a current position of 12.9,77.6 and a pickup point of 13.0,77.7 give
                // "...saddr=12.9, 77.6&daddr=13.0,77.7".
                uri = "http://maps.google.com/maps?saddr=" + ((CommuteActivity) getActivity()).mapCall.currentLocationLatLng.latitude + ", " + ((CommuteActivity) getActivity()).mapCall.currentLocationLatLng.longitude + "&daddr=" + rideData.getPickUpLoc().getLatitude() + "," + rideData.getPickUpLoc().getLongitude();
            } else if (getActivity() != null && ((CommuteActivity) getActivity()).branchLocation != null && rideData.getPickUpLoc() != null) {
                uri = "http://maps.google.com/maps?saddr=" + ((CommuteActivity) getActivity()).branchLocation.getLatitude() + ", " + ((CommuteActivity) getActivity()).branchLocation.getLongitude() + "&daddr=" + rideData.getPickUpLoc().getLatitude() + "," + rideData.getPickUpLoc().getLongitude();
            }

            // When neither start point is known, or the pickup location is null, uri stays null
            // and the tap does nothing.
            if (uri != null) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                RentOnGoLog.e("Get direction ==>", uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void cancelRide() {
        try {
            // Without a data connection no request is made; the loading overlay is hidden and the
            // no-internet screen is opened instead.
            if (CommonUtil.checkDataConnection(getActivity())) {
                LogEntry.logEvent("Commute book confirm", "Commute cancel ride", mTracker, false);
                setAnimationVisible(true);
                // The request name "cancelCommuteRide" is the key that requestCompleted matches
                // on. The order id is the request argument.
                new ApiCallAsyncTask(getActivity(), this, "cancelCommuteRide", rideData.getOrderDetails().getOrderId()).execute();
            } else {
                setAnimationVisible(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void startCountdown(int timeout) {
        try {
            long startTime = 0;
            long endTime = 0;
            // Booking and pickup times are epoch milliseconds, and zero means unknown, so each is
            // taken only when it is non-zero.
            if (rideData != null && rideData.getOrderDetails() != null && rideData.getOrderDetails().getBookingDate() != 0) {
                RentOnGoLog.e("TIME_STart", rideData.getOrderDetails().getBookingDate() + "");
                startTime=rideData.getOrderDetails().getBookingDate();
            }
             if (rideData != null && rideData.getOrderDetails() != null && rideData.getOrderDetails().getBookingStartDate() != 0) {
                 RentOnGoLog.e("END_STart", rideData.getOrderDetails().getBookingStartDate() + "");
                 endTime = rideData.getOrderDetails().getBookingStartDate();
            }

            if (startTime != 0 && endTime!=0) {
                // Example: booked at T with pickup at T + 45 min gives 2,700,000 / 60,000 = 45
                // minutes; the int cast drops any partial minute.
                timeout = (int) ((endTime - startTime) / (60 * 1000));
            }
            RentOnGoLog.e("progress time" , timeout + "  ????");
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.barTimer);
            // The bar counts in seconds, so 45 minutes gives a maximum of 2700.
            int progress = timeout * 60;
            progressBar.setMax(progress);
            TextView progressText = (TextView) rootView.findViewById(R.id.confirm_progress_text);
            TextView progressUnitText = (TextView) rootView.findViewById(R.id.confirm_progress_unit);
            if(timer==null){
                // Ticks once a minute, so the text changes in whole-minute steps. The timer's
                // callbacks keep the bar and texts found when it was created. It runs until the
                // pickup time when that is known, so a timer made again for a new view is not
                // reset to the full hold time.
                timer = new CountDownTimer(endTime != 0 ? endTime - System.currentTimeMillis() : progress * 1000, 60000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        RentOnGoLog.e("TIMER ==> ", millisUntilFinished +"");
                        // Example: 1,530,000 ms left gives 1530 seconds, which shows "25" and sets
                        // the bar to 1530. The seconds past the whole minute are not shown in the
                        // text.
                        long second = millisUntilFinished / 1000;
                        progressText.setText(String.format("%02d", second / 60));
                        progressBar.setProgress((int) second);
                        // Only more than one whole minute uses "mins"; one or zero minutes show
                        // "min".
                        if (second / 60 > 1) {
                            progressUnitText.setText("mins");
                        } else {
                            progressUnitText.setText("min");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cleared first so that a later onStart creates a fresh timer.
                        timer = null;
                        // Goes back only while the fragment is still attached to a
                        // CommuteActivity; otherwise the timer simply ends.
                        if (getActivity() != null&&getActivity() instanceof CommuteActivity) {
                            RentOnGoLog.e("OnFinish","OnFinish");
                            getActivity().onBackPressed();
                        }
                    }
                };

                timer.start();
            }else{
                    // A timer is already running, so it is not restarted. Only the bar and text
                    // found now are set from the time left until pickup, while the running timer
                    // keeps updating the views it captured.
                    long progressLeft=rideData.getOrderDetails().getBookingStartDate()-System.currentTimeMillis();
                    RentOnGoLog.e("progressLeft",String.valueOf(progressLeft));
                    RentOnGoLog.e("Current",String.valueOf(System.currentTimeMillis()));
                    RentOnGoLog.e("Start",String.valueOf(rideData.getOrderDetails().getBookingDate()));
                    RentOnGoLog.e("END",String.valueOf(rideData.getOrderDetails().getBookingStartDate()));
                    RentOnGoLog.e("Time_left",String.valueOf(progressLeft/(60*1000)));
                // Once the pickup time has passed, nothing here is updated.
                if(progressLeft>0){
                    progressBar.setMax(progress);
                    RentOnGoLog.e("-time",(rideData.getOrderDetails().getBookingStartDate() )+"");
                                // Example: 600,000 ms left sets the progress to 600 seconds and
                                // the text to "10".
                                progressBar.setProgress((int)Math.abs(progressLeft)/1000);
                    progressText.setText(String.format("%02d", Math.abs(progressLeft)/(60 * 1000)));
                }




            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setAnimationVisible(boolean visible) {
        try {
            // The layout is looked up lazily, so this also works when called before bindViews has
            // run.
            if (animationLayout == null) {
                animationLayout = (RelativeLayout) rootView.findViewById(R.id.confirm_animation);
            }
            if (visible) {
                animationLayout.setVisibility(View.VISIBLE);
            } else {
                animationLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showPickupLocationsDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Reuses the pickup-locations layout but retitles it with the drop-off string.
            View dialogView = getLayoutInflater().inflate(R.layout.layout_pickup_locations, null, false);
            TextView nameTextView = (TextView) dialogView.findViewById(R.id.name_text_view);
            nameTextView.setText(getResources().getString(R.string.drop_off_loc));

            final ImageView close = (ImageView) dialogView.findViewById(R.id.image_close);
            final RecyclerView servicePerLoc = (RecyclerView) dialogView.findViewById(R.id.pickup_location_recycler_view);
            final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            servicePerLoc.setLayoutManager(llm);
            // The list comes from the host's serviceProvidedLocations, the same list whose size is
            // shown in the drop-location text.
            final PickUpLocationAdapter pickUpLocationAdapter = new PickUpLocationAdapter(getActivity(), ((CommuteActivity) getActivity()).serviceProvidedLocations);
            servicePerLoc.setAdapter(pickUpLocationAdapter);
            builder.setView(dialogView);
            close.setOnClickListener((v) -> dismissLocationsDialog(v));

            dialog = builder.create();
            // Full-screen with a transparent window background, so only the inflated layout is
            // drawn.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            // Closes on back or on an outside touch, as well as from the close icon.
            dialog.setCancelable(true);
            if (!getActivity().isFinishing())
                dialog.show();

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void dismissLocationsDialog(View view) {
        // Dismisses whichever dialog showPickupLocationsDialog stored last.
        dialog.dismiss();
    }

    private void populateDetails() {
        try {

            // Tapping the link opens either a simple list of locations or the drop-off fragment
            // dialog, depending on the host's state.
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // With no commuteBookRide on the host, the plain list dialog is used;
                    // otherwise DropOffLocationsFragment is shown with the CustomDialog style.
                    if (((CommuteActivity) getActivity()).commuteBookRide == null) {
                        showPickupLocationsDialog();
                    } else {
                        DropOffLocationsFragment frag = new DropOffLocationsFragment();
                        frag.setStyle(DropOffLocationsFragment.STYLE_NORMAL, R.style.CustomDialog);
                        frag.show(getActivity().getSupportFragmentManager(), "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn underlined in colorPrimaryDark.
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            };

            SpannableString ss = null;
            if (getActivity() != null && ((CommuteActivity) getActivity()).serviceProvidedLocations != null) {
                String serviceLocSize = ((CommuteActivity)getActivity()).serviceProvidedLocations.size() + "";
                // The user's city is read from a Gson-serialized ServiceProvidedCity stored in
                // shared preferences.
                String currLocOfUserJson = CommonUtil.getSharedPref(getActivity()).getString("current_location_of_user", null);
                ServiceProvidedCity serviceProvidedCity = new Gson().fromJson(currLocOfUserJson, ServiceProvidedCity.class);
                String locationText = "Any of our " + serviceLocSize + " locations in " + serviceProvidedCity.getCityName();
                ss = new SpannableString(locationText);
                // "Any of our " is 11 characters. With 12 locations the span runs from 11 to 11 +
                // 2 + 10 = 23, which covers "12 locations".
                ss.setSpan(clickableSpan, 11, (11 + (serviceLocSize.length())) + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String currLocOfUserJson = CommonUtil.getSharedPref(getActivity()).getString("current_location_of_user", null);
                ServiceProvidedCity serviceProvidedCity = new Gson().fromJson(currLocOfUserJson, ServiceProvidedCity.class);
                String locationText = "Any of our locations in " + serviceProvidedCity.getCityName();
                ss = new SpannableString(locationText);
                // Without a count, positions 11 to 20 cover exactly the word "locations".
                ss.setSpan(clickableSpan, 11, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // LinkMovementMethod is what lets the clickable span receive taps.
            dropLocationText.setMovementMethod(LinkMovementMethod.getInstance());
            dropLocationText.setText(ss);

            if (rideData != null) {
                if (CommonUtil.isValidString(rideData.getProductDetails().getProductName())) {
                    vehicleNameText.setText(rideData.getProductDetails().getProductName());
                }
                if (CommonUtil.isValidString(rideData.getInvenDetail().getInventoryNumber())) {
                    // Last four characters of the vehicle number are shown in bold
                    String highLightedNum = rideData.getInvenDetail().getInventoryNumber().substring(((rideData.getInvenDetail().getInventoryNumber().length()) - 4), rideData.getInvenDetail().getInventoryNumber().length());
                    // Example: "KA01AB1234" becomes "KA01AB<b>1234</b> ".
                    String highlighter = rideData.getInvenDetail().getInventoryNumber().replace(highLightedNum, "") + "<b>" + highLightedNum + "</b> ";
                    vehicleNumberText.setText(Html.fromHtml(highlighter));
                }
                if (CommonUtil.isValidString(rideData.getPickUpLoc().getLocName())) {
                    pickLocationText.setText(rideData.getPickUpLoc().getLocName());
                }

                if (rideData.getOrderDetails() != null) {

                    if(rideData.getOrderDetails().getBookingDate()!=0) {
                        // Only the day-of-month values from convertDate are compared to decide
                        // whether to prefix "Today, ".
                        long bookingDay = Long.parseLong(CommonUtil.convertDate(rideData.getOrderDetails().getBookingDate(), "dd"));
                        long today = Long.parseLong(CommonUtil.convertDate(System.currentTimeMillis(), "dd"));
                        String month = " " + CommonUtil.convertDate(rideData.getOrderDetails().getBookingDate(), "MMMM");
                        if (bookingDay == today) {
                            bookingDateText.setText("Today, " + CommonUtil.formateNumber(bookingDay) + month);
                        } else
                            bookingDateText.setText(CommonUtil.formateNumber(bookingDay) + month);
                    }
                    if(rideData.getOrderDetails().getBookingStartDate()!=0) {
                        // The pickup time is formatted as hh:mm with an AM/PM marker, then
                        // lowercased.
                        pickupTimeText.setText(CommonUtil.fetchStartDate(rideData.getOrderDetails().getBookingStartDate(), "hh:mm aa").toLowerCase());
                        Log.e("CommuteCreateOrderRes",rideData.getOrderDetails().getBookingStartDate()+"");
                    }

                    // Example: a commuteEndTime of 19 on the host shows "Before 7 pm".
                    dropTimeText.setText("Before " + (((CommuteActivity)getActivity()).commuteEndTime-12) + " pm");
                    bookingIdText.setText("" + rideData.getOrderDetails().getOrderId());


                }
                if(rideData.getPaymentDetail()!=null && rideData.getPaymentDetail().size()>0) {
                    // Only the first payment entry is used, and its amount is rounded up, so 149.2
                    // shows "Rs 150".
                    amountText.setText("Rs " + (int)Math.ceil(rideData.getPaymentDetail().get(0).getAmmount()));
                    if (CommonUtil.isValidString(rideData.getPaymentDetail().get(0).getPaymentMethod())) {
                        // A cash payment (case and spaces ignored) hides the amount; any other
                        // method shows the amount and the method name as given.
                        if (rideData.getPaymentDetail().get(0).getPaymentMethod().trim().equalsIgnoreCase("cash")) {
                            paymentModeText.setText("Cash on drop-off");
                            amountText.setVisibility(View.GONE);
                        } else {
                            amountText.setVisibility(View.VISIBLE);
                            paymentModeText.setText(rideData.getPaymentDetail().get(0).getPaymentMethod());
                        }
                    }
                }

            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }


    }

    @Override
    public void requestCompleted(String requestName, Object response) {
        try {
            if (getActivity() != null) {
                // Only the cancel request is handled here; any other request name is ignored.
                if (requestName.equals("cancelCommuteRide")) {
                    setAnimationVisible(false);
                    // The cancel button is disabled so the same ride cannot be cancelled again
                    // while the screen is replaced.
                    cancelButton.setClickable(false);
                    Bundle args = new Bundle();
                    args.putString("type", "commute");
                    // cancelData is added only when the response is an ApiCallback; otherwise
                    // CancelledFragment receives just the type.
                    if(response instanceof ApiCallback)
                        args.putSerializable("cancelData",((ApiCallback)response).getCancelRideRes().getPayload());
                    CancelledFragment cancelledFragment = new CancelledFragment();
                    cancelledFragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_commute_inventory, cancelledFragment).commit();
                    // Stopping the shared timer keeps its onFinish from calling onBackPressed
                    // after the screen has moved on.
                    timer.cancel();
                    timer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorCallBack(String requestName, Object error) {
        // Every failed request, whatever its name, hides the overlay, re-enables the cancel button
        // and shows a generic toast.
        try {
            if (getActivity() != null) {
                setAnimationVisible(false);
                cancelButton.setClickable(true);
                CommonUtil.showToast(getActivity(), "Something went wrong");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer holds this view; the next view's onStart starts a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The base class handles the network error first; this override only hides the loading
        // overlay.
        super.networkError(context, requestName, statusCode);
        setAnimationVisible(false);
    }
}

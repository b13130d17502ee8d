/*
 * Shows the confirmation screen for an immediate commute booking and creates the order.
 * onCreateView reads the fragment arguments and binds the views. It then either fetches inventory
 * for the given branch and product, or fills the screen straight from the passed payload through
 * populateDetails, which sets the labels, terms link, drop-off link and confirm button from
 * inventoryPayload. Confirming checks the terms box, service hours and sign-in before
 * callCreateOrderApi posts the order, and requestCompleted opens the payment fragment once a
 * non-zero order id comes back. The host must be a CommuteActivity, whose userDetail,
 * serviceProvidedLocations and commuteBookRide fields are read here.
 */
package com.lorronia.rentongo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.adapter.PickUpLocationAdapter;
import com.lorronia.rentongo.adapter.TermsAndCondAdapter;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CommuteCreateOrderInput;
import com.lorronia.rentongo.model.CommuteCreateOrderRes;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.GetInventoryInput;
import com.lorronia.rentongo.model.InventoryPayload;
import com.lorronia.rentongo.model.InventoryRes;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class CommuteConfirmationFragment extends SuperFragment implements ApiResponse {
    private TextView pickupDateView;
    private TextView productNameView;
    private TextView costView;
    private TextView dropLocationView;
    private TextView pickupLocationView;
    private Button confirmButton;
    private ImageView vehicleImageView;
    private RelativeLayout animationLayout;
    /**
     * Customer the order is created for. It comes from the arguments, else from the host activity;
     * while it is null the confirm button opens sign-in instead of ordering.
     */
    public CustomerDetail userDetail;
    public View termsView;
    /**
     * Vehicle shown and ordered. It is taken from the arguments, or replaced by the matching item
     * of a fetched inventory list.
     */
    InventoryPayload inventoryPayload;
    private CheckBox termsCheckBox;
    View rootView;
    private String termsText;
    /**
     * Body of the inventory fetch. Together with productId it decides whether loadInventory
     * fetches or uses the passed payload.
     */
    private GetInventoryInput inventoryBranchInput;
    private TermsAndCondAdapter termsAdapter;
    /**
     * Set when a fetch was skipped because the device was offline, so that onStart retries it
     * after the no-internet screen.
     */
    private boolean fetchPending;
    /**
     * Stays -1 when no product id was passed, which turns the fetch off.
     */
    private long productId = -1;
    AlertDialog termsDialog, dropOffDialog;
    /**
     * Read as hours of a 24-hour day: the fallback message prints the start as AM and the end
     * minus 12 as PM.
     */
    private int serviceStartTime;
    private int serviceEndTime;
    private String serviceTimeMessage;
    private TextView termsLinkView;
    ArrayList<String> termsLines;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure while building the screen is logged, and the possibly half-filled view is
        // still returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_commute_confirmation, container, false);

            LogEntry.logEvent("Commute Confirmation", null, mTracker,true);
            // Arguments must be read first, because loadInventory depends on inventoryBranchInput,
            // productId and inventoryPayload. Views must be bound before populateDetails writes
            // into them.
            readArguments();
            bindViews();
            loadInventory();

        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Show back button in action bar
            ((CommuteActivity) getActivity()).showBackButton(true);
            ((CommuteActivity) getActivity()).setToolbarText(getResources().getString(R.string.confirmation));

            // Retries only a deferred fetch. The flag is false on the first start, so the fetch
            // from onCreateView is not repeated.
            if (fetchPending) {
                loadInventory();
            }
        } catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    @SuppressLint("SetTextI18n")
    private void populateDetails(){
        try {
            String termsLinkText ="I agree to the Terms and Conditions";
            ClickableSpan termsClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showTermsDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            };

            SpannableString termsSpan = new SpannableString(termsLinkText);
            termsSpan.setSpan(termsClick, 15, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsLinkView.setMovementMethod(LinkMovementMethod.getInstance());
            termsLinkView.setText(termsSpan);
            long date = Long.parseLong(CommonUtil.convertDate(System.currentTimeMillis(),"dd"));
            String month = " "+CommonUtil.convertDate(System.currentTimeMillis(),"MMM");

            pickupDateView.setText("Now");

            productNameView.setText(inventoryPayload.getProductName());
            // Both rates are rounded up, and the time rate is converted to paise. For example, 3.2
            // per km and 0.015 per minute show as "Rs 4/km + 2 Paise/min".
            costView.setText("Rs "+(int)Math.ceil(inventoryPayload.getKmCharge())+"/km + "
                    +(int)Math.ceil(inventoryPayload.getTimeCharge()*100)+" Paise/min");

            // The pickup label is looked up here, not in bindViews.
            pickupLocationView = (TextView) rootView.findViewById(R.id.pickup_location_text_view);
            SharedPreferences preferences = CommonUtil.getSharedPref(getActivity());
            // The current city is stored as JSON in shared preferences. Gson returns null for a
            // missing (null) string, which leaves the pickup label unset.
            String curLoc = preferences.getString("current_location_of_user", null);
            Gson gson = new Gson();
            ServiceProvidedCity servicAbleCity = gson.fromJson(curLoc, ServiceProvidedCity.class);
            String locName = "";
            // The location name comes from the first inventory entry only; each link of the chain
            // is checked, and the name stays empty otherwise.
            if(inventoryPayload.getInventoryDetail() != null && inventoryPayload.getInventoryDetail().length > 0
                    && inventoryPayload.getInventoryDetail()[0].getLocationDetail() !=null
                    && inventoryPayload.getInventoryDetail()[0].getLocationDetail().getLocName() != null)
                locName = inventoryPayload.getInventoryDetail()[0].getLocationDetail().getLocName();
            // The label becomes "name, city", and is written only when a city name is valid. With
            // no location name it starts with the comma.
            if(servicAbleCity != null && CommonUtil.isValidString(servicAbleCity.getCityName()))
                pickupLocationView.setText(locName +", "+ servicAbleCity.getCityName());

            if(inventoryPayload.getInventoryDetail() != null && inventoryPayload.getProductName() != null
                    && inventoryPayload.getProductLargeImage() != null){
                // Spaces in the image file name are replaced with "+" before being appended to the
                // fixed image path.
                String modelImage = "https://s3-ap-southeast-1.amazonaws.com/rog-central/product-images/"+ inventoryPayload.getProductLargeImage().replaceAll(" ", "+");
                CommonUtil.setUpImage(getActivity(), vehicleImageView, modelImage,R.drawable.bike_holder);
            }


            // Without terms the checkbox is hidden, and the confirm check then treats a hidden box
            // as agreement.
            if(inventoryPayload.getTermsAndCondition()!=null) {
                termsCheckBox.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    termsText = Html.fromHtml(inventoryPayload.getTermsAndCondition(), Html.FROM_HTML_MODE_COMPACT).toString();
                } else {
                    termsText = Html.fromHtml(inventoryPayload.getTermsAndCondition()).toString();
                }

                // Splits the plain-text terms into lines and drops empty ones, so "A\n\nB" gives
                // the two rows "A" and "B" in the dialog adapter.
                String[] termsContents = termsText.split("\n");
                termsLines = new ArrayList<String>();
                for (int i = 0; i < termsContents.length; i++) {
                    if(!termsContents[i].equals("")){
                        termsLines.add(termsContents[i]);
                    }
                }

                // The adapter is built only when terms exist, and is reused by every later
                // showTermsDialog call.
                termsAdapter = new TermsAndCondAdapter(getActivity(), termsLines, this);
            } else {
                termsCheckBox.setVisibility(View.GONE);
            }
            confirmButton.setOnClickListener(this::onConfirmClicked);

            ClickableSpan dropClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Without a booked ride, the activity's own location list is shown in a local
                    // dialog. Otherwise DropOffLocationsFragment loads the list from the server.
                    if(((CommuteActivity)getActivity()).commuteBookRide == null){
                        showDropOffDialog();
                    } else{
                        DropOffLocationsFragment dropOffLocationsFragment = new DropOffLocationsFragment();
                        dropOffLocationsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                        dropOffLocationsFragment.show(getActivity().getSupportFragmentManager(), "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            };

            String locationsText;
            SpannableString dropSpan;
            // The span starts at 19, the length of "Drop at any of our ", and runs over the count
            // and " locations". With 12 locations that is 19 to 31, which equals 29 plus 2 digits.
            if(((CommuteActivity)getActivity()).commuteBookRide == null){
                locationsText = "" + ((CommuteActivity)getActivity()).serviceProvidedLocations.size();
                dropSpan = new SpannableString("Drop at any of our "+locationsText+" locations");
                dropSpan.setSpan(dropClick, 19, 29 + locationsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                dropSpan = new SpannableString("Drop at any of our locations");
                // Here the span covers just "locations", from 19 to the end at 28.
                dropSpan.setSpan(dropClick, 19, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            dropLocationView.setMovementMethod(LinkMovementMethod.getInstance());
            dropLocationView.setText(dropSpan);
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * The order is created only if the terms box is ticked (or hidden, for a vehicle without
     * terms), the current local time is within service hours, and the user is signed in.
     * Otherwise sign-in is started.
     */
    private void onConfirmClicked(View v){
        if(termsCheckBox.isChecked() || termsCheckBox.getVisibility() == View.GONE) {
            // Uses the hour and minute of the device's local clock, checked against the service
            // window.
            int currentHour = Calendar.getInstance().getTime().getHours();
            int currentMinutes = Calendar.getInstance().getTime().getMinutes();
            if(CommonUtil.isValidCommuteServiceTime(
                    currentHour, currentMinutes, serviceStartTime, serviceEndTime)) {
                if(userDetail != null) {
                    callCreateOrderApi();

                } else {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    intent.putExtra("signInActionType", "commuteFlow");
                    // This starts the activity for a result on the host activity, so the result is
                    // delivered to the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, 1992);

                }
            } else {
                // A message passed in the arguments takes priority. Otherwise start 9 and end 21
                // give "Our operation time is 9 AM to 9 PM".
                if(serviceTimeMessage == null){
                    serviceTimeMessage = "Our operation time is " + serviceStartTime + " AM to "
                            + (serviceEndTime - 12) + " PM";
                }
                CommonUtil.showToast(getActivity(), serviceTimeMessage);
            }
        } else{
            CommonUtil.showToast(getActivity(), "Please agree to the terms and conditions");
        }
    }

    /**
     * Fetches inventory only when both a branch request and a product id were passed; otherwise it
     * fills the screen from the payload given in the arguments. The reply arrives in
     * requestCompleted as "fetchCommuteInventories".
     */
    private void loadInventory(){
        if (inventoryBranchInput != null && productId != -1) {
            if(CommonUtil.checkDataConnection(getActivity())) {
                // Fetch inventories for the selected branch
                setAnimationVisible(true);
                ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "fetchCommuteInventories", new Gson().toJson(inventoryBranchInput));
                apiCallAsyncTask.execute();
                // Cleared once the request is issued, so onStart does not fetch again.
                fetchPending = false;
            } else {
                // Remembered, so onStart repeats the fetch when this fragment starts again after
                // the no-internet screen.
                fetchPending = true;
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(intent);
            }
        } else {
            populateDetails();
        }
    }

    /**
     * Every key is optional, and a missing key keeps the field's default. userDetail falls back to
     * the host activity's value, but only when an arguments bundle exists.
     */
    private void readArguments(){
        try {
            Bundle fragmentArguments = getArguments();
            if (fragmentArguments != null){
                if(fragmentArguments.containsKey("inventoryData")){
                    inventoryPayload = (InventoryPayload) fragmentArguments.getSerializable("inventoryData");
                }

                if(fragmentArguments.containsKey("userDetail")){
                    userDetail = (CustomerDetail)fragmentArguments.getSerializable("userDetail");
                }

                if (userDetail == null) {
                    userDetail = ((CommuteActivity) getActivity()).userDetail;
                }

                if (fragmentArguments.containsKey("inventoryBranchData")){
                    inventoryBranchInput = (GetInventoryInput) fragmentArguments.getSerializable("inventoryBranchData");
                }

                if(fragmentArguments.containsKey("serviceStartTime")) {
                    serviceStartTime = fragmentArguments.getInt("serviceStartTime");
                }

                if(fragmentArguments.containsKey("serviceEndTime")) {
                    serviceEndTime = fragmentArguments.getInt("serviceEndTime");
                }

                if(fragmentArguments.containsKey("serviceTimeMsg")) {
                    serviceTimeMessage = fragmentArguments.getString("serviceTimeMsg");
                }

                if (fragmentArguments.containsKey("productId")) {
                    productId = fragmentArguments.getLong("productId");
                }
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Finds every view populateDetails needs except the pickup label. A failure is logged, and the
     * remaining fields stay null.
     */
    private void bindViews(){
        try {
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.confirmation_animation);
            termsView = rootView.findViewById(R.id.view_terms_cond);
            pickupDateView = (TextView) rootView.findViewById(R.id.pickup_date_text_view);
            termsLinkView = (TextView) rootView.findViewById(R.id.terms_condition_text);
            productNameView = (TextView) rootView.findViewById(R.id.commute_vehicle_text_view);
            costView = (TextView) rootView.findViewById(R.id.commute_cost_text_view);
            dropLocationView = (TextView) rootView.findViewById(R.id.drop_location_tv);
            confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_booking);
            termsCheckBox = (CheckBox) rootView.findViewById(R.id.tnc_checkbox);
            vehicleImageView = (ImageView) rootView.findViewById(R.id.commute_vehicle_image);
        } catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Builds an order starting now, with ride purpose "CM", the current product and userDetail,
     * and sends it as JSON. It does nothing when inventoryPayload is null, and opens the
     * no-internet screen when offline. The reply arrives in requestCompleted as
     * "commuteCreateOrder".
     */
    public void callCreateOrderApi() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                if(inventoryPayload != null) {
                    LogEntry.logEvent("Commute Confirmation", "Commute order create", mTracker,false);
                    CommuteCreateOrderInput createOrderInput = new CommuteCreateOrderInput();
                    createOrderInput.setProductId(inventoryPayload.getProductId());
                    createOrderInput.setRidePurpose("CM");
                    createOrderInput.setBookingStartDate(System.currentTimeMillis());
                    createOrderInput.setCustomerDetail(userDetail);
                    // The location id is taken from the first inventory entry, and only when that
                    // entry and its location detail exist.
                    if (inventoryPayload.getInventoryDetail() != null && inventoryPayload.getInventoryDetail().length > 0
                            && inventoryPayload.getInventoryDetail()[0] != null
                            && inventoryPayload.getInventoryDetail()[0].getLocationDetail() != null)
                        createOrderInput.setLocationId(inventoryPayload.getInventoryDetail()[0].getLocationDetail().getLocId());
                    ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(getActivity(), this, "commuteCreateOrder", new Gson().toJson(createOrderInput));
                    apiCallAsyncTask.execute();
                    setAnimationVisible(true);
                }
            } else {
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(intent);
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Reuses the pickup-locations dialog layout, with the terms title and the terms adapter. The
     * window is full screen with a transparent background, and the dialog closes on an outside
     * touch or the close icon.
     */
    private void showTermsDialog(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View dialogView = getLayoutInflater().inflate(R.layout.layout_pickup_locations, null, false);
            ImageView closeButton = (ImageView) dialogView.findViewById(R.id.image_close);
            TextView termsTitle = (TextView) dialogView.findViewById(R.id.name_text_view);
            termsTitle.setText(getResources().getString(R.string.terms_and_condition));
            RecyclerView termsRecyclerView = (RecyclerView) dialogView.findViewById(R.id.pickup_location_recycler_view);
            termsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            termsRecyclerView.setAdapter(termsAdapter);
            builder.setView(dialogView);
            closeButton.setOnClickListener(this::dismissTermsDialog);
            termsDialog = builder.create();
            termsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            termsDialog.setCanceledOnTouchOutside(true);
            termsDialog.setCancelable(true);

            // The dialog is not shown while the activity is finishing.
            if (!getActivity().isFinishing()) {
                termsDialog.show();
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Relies on termsDialog having been created by showTermsDialog, whose close icon is the only
     * caller.
     */
    private void dismissTermsDialog(View view){
        termsDialog.dismiss();
    }

    /**
     * Same dialog setup as the terms dialog, but listing the host activity's
     * serviceProvidedLocations.
     */
    private void showDropOffDialog(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View dialogView = getLayoutInflater().inflate(R.layout.layout_pickup_locations, null, false);
            ImageView closeButton = (ImageView) dialogView.findViewById(R.id.image_close);
            TextView dropOffTitle = (TextView) dialogView.findViewById(R.id.name_text_view);
            dropOffTitle.setText(getResources().getString(R.string.drop_off_loc));
            RecyclerView dropOffRecyclerView = (RecyclerView) dialogView.findViewById(R.id.pickup_location_recycler_view);
            dropOffRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            dropOffRecyclerView.setAdapter(new PickUpLocationAdapter(getActivity(), ((CommuteActivity)getActivity()).serviceProvidedLocations));
            builder.setView(dialogView);
            closeButton.setOnClickListener(this::dismissDropOffDialog);
            dropOffDialog = builder.create();
            dropOffDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dropOffDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dropOffDialog.setCanceledOnTouchOutside(true);
            dropOffDialog.setCancelable(true);
            if (!getActivity().isFinishing()) {
                dropOffDialog.show();
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void dismissDropOffDialog(View view){
        dropOffDialog.dismiss();
    }

    /**
     * If bindViews found no confirmation overlay, this falls back to the view with id
     * pay_animation.
     */
    private void setAnimationVisible (boolean isVisible){
        try {
            if (animationLayout == null)
                animationLayout = (RelativeLayout) rootView.findViewById(R.id.pay_animation);
            if (isVisible) {
                animationLayout.setVisibility(View.VISIBLE);
            } else {
                animationLayout.setVisibility(View.GONE);
            }
        } catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void requestCompleted(String methodName, Object result) {
        try {
            // A null activity means the fragment is detached, and the reply is then ignored.
            if (getActivity() != null && methodName.equals("commuteCreateOrder")) {
                CommuteCreateOrderRes.CommuteCreateOrderPayload createOrderPayload = ((ApiCallback) result).getCommuteCreateOrderPayload();
                if (createOrderPayload != null) {
                    // A zero order id means no order was made. The flow stays here and shows the
                    // server's no-inventory message, if one was sent.
                    if (createOrderPayload.getOrderId() != 0) {
                        ((CommuteActivity)getActivity()).screenType = 6;
                        Bundle bundle = new Bundle();
                        bundle.putLong("bookingOrderId", createOrderPayload.getOrderId());
                        bundle.putSerializable("inventoryData", inventoryPayload);
                        bundle.putSerializable("userDetail", userDetail);
                        CommutePaymentFragment paymentFragment = new CommutePaymentFragment();
                        paymentFragment.setArguments(bundle);
                        // Replaces this screen with the payment fragment and adds it to the back
                        // stack. The payment fragment receives the order id, vehicle and customer.
                        // Allowing state loss lets the commit go through even if the activity
                        // state was already saved.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_commute_inventory, paymentFragment)
                                .addToBackStack("Payment")
                                .commitAllowingStateLoss();
                    } else {
                        setAnimationVisible(false);
                        if (createOrderPayload.getNoInvenotry() != null){
                            CommonUtil.showToast(getActivity(), createOrderPayload.getNoInvenotry());
                        }

                    }

                } else {
                    // A reply without a payload is handled like an error: the overlay is hidden
                    // and a generic toast is shown.
                    errorCallBack(methodName, result);
                }
            } else if (getActivity() != null && methodName.equals("fetchCommuteInventories")) {
                setAnimationVisible(false);
                RentOnGoLog.e("API_COMMUTE_GET_INVENTORIES", ((ApiCallback) result).getResponse());
                final InventoryRes res = new Gson().fromJson(((ApiCallback) result).getResponse(), InventoryRes.class);
                if (res.isStatusMessage()) {
                    // Every payload with inventory and a matching product id refills the screen,
                    // so with several matches the last one stays shown. With none, the screen
                    // stays unfilled.
                    for(InventoryPayload payload : res.getPayload()){
                        if (payload.getInventoryDetail() != null
                                && payload.getInventoryDetail().length > 0
                                && (payload.getProductId() == productId)) {
                            this.inventoryPayload = payload;
                            populateDetails();
                        }
                    }
                }
            }
        } catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String methodName, Object result) {
        try {
            setAnimationVisible(false);
            CommonUtil.showToast(getActivity(), "Something went wrong");

        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Hides the loading overlay whenever the fragment pauses, including while the sign-in or
     * no-internet screen is open.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            setAnimationVisible(false);
        } catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Lets the shared handler react first, then hides the overlay.
     */
    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        super.networkError(context, requestName, statusCode);
        setAnimationVisible(false);
    }
}

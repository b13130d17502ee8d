/*
 * Shows and edits the signed-in customer's profile. The form is filled first from the locally
 * stored customer record, then refreshed by a "customerDetail" API call. Edits are checked and
 * posted as "saveUserDetails". A profile picture, a licence image and an address-proof image are
 * picked through ImageCropActivity and uploaded. Every reply comes back through the ApiResponse
 * callbacks, which switch on the request name. The fields selectedFile and keepSelectedFile carry
 * a picked image from onActivityResult to those callbacks, and dlProofUrl and addressProofUrl must
 * both be set before a save is sent.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.GetStartedActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.asyncTasks.FileUploadAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.CustomerDetail;
import com.lorronia.rentongo.model.MyProfileReq;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.model.RidesModel;
import com.lorronia.rentongo.model.UserUpdateInput;
import com.lorronia.rentongo.model.WalletHistory;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CircleImageView;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.belrolio.imagecrop.activity.ImageCropActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Talks to its host through instanceof checks on LandingActivity, CommuteActivity and
 * TravelActivity. Under any other host the mobile number sent for the fetch is empty, and the menu
 * and userDetail updates are skipped.
 */
public class ProfileFragment extends SuperFragment implements ApiResponse {

    private View rootView;
    private EditText nameEditText, mobileEditText, dobEditText, emailEditText, licenseNumEditText, stateEditText, addressEditText, localityEditText, cityEditText, pincodeEditText, emergencyEditText;
    private CardView addressCardView, licenseCardView;
    private CircleImageView profileImageView;
    private Spinner stateSpinner;
    private ImageView licenseImageView, addressImageView, stateSpinnerImage, fetchAddressImageView;
    /**
     * The image from the most recent pick, either the picked file itself or a temporary copy.
     * onActivityResult sets it, and the upload callbacks read whatever it holds when they run, to
     * show a preview or to delete the file.
     */
    private File selectedFile;
    /**
     * keepSelectedFile is true when the picked path already existed on disk, so the callbacks
     * leave it alone. It is false for a temporary copy, which they delete. launchedCropper is true
     * once a crop activity was started, and only the profile-image success path reads it.
     */
    private boolean keepSelectedFile, launchedCropper;
    private CustomerDetail customerDetail;
    private RelativeLayout uploadAnimationLayout;
    /**
     * Date of birth in epoch milliseconds. 0 means not chosen yet, and saveProfile refuses to send
     * while it is 0.
     */
    private long dob;
    /**
     * Null means no proof is on record. The record load or a successful upload sets them, the
     * remove links reset them to null, and saveProfile blocks while either is null.
     */
    private String dlProofUrl, addressProofUrl;
    private LinearLayout licenseBtnLayout, addressBtnLayout, licenseImageLayout, addressImageLayout;
    private TextView removeLicenseTextView, removeAddressTextView, logoutTextView;
    private ScrollView scrollView;
    /**
     * State names split from the stored comma-separated list. The field stays null when no list is
     * stored, and then the spinner gets no adapter.
     */
    private String[] states;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initViews and showUploadProgress look views up through
        // it.
        rootView = inflater.inflate(R.layout.fragment_your_profile, container, false);
        LogEntry.logEvent("Profile", null, mTracker, true);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called, so the Save item would stay hidden.
        setHasOptionsMenu(true);
        // Must run before initViews, which builds the spinner adapter from states, and before
        // populateViews, which matches the stored state against it.
        loadStates();
        initViews();
        setListeners();
        // Runs last because it may call populateViews, which writes into the views and fields that
        // initViews and setListeners prepared.
        loadCustomerDetail();
        return rootView;
    }

    private void loadStates() {
        try {
            // Reads every stored row, but only the first is used.
            ArrayList<RentOnGoDesc> descList = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            if (descList != null && descList.size() > 0) {
                RentOnGoDesc desc = descList.get(0);
                if (CommonUtil.isValidString(desc.getState_list())) {
                    // String.split does not trim, so "Goa, Kerala" gives "Goa" and " Kerala" with
                    // its leading space.
                    states = desc.getState_list().split(",");

                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void loadCustomerDetail() {
        try {
            // The first stored record, if any, is shown at once, so the form is not empty while
            // the network request runs.
            ArrayList<CustomerDetail> customerDetails = (ArrayList<CustomerDetail>) new CustomerDetail().listAll();
            if (customerDetails != null && customerDetails.size() > 0) {
                customerDetail = customerDetails.get(0);
            }
            if (customerDetail == null) {
                // With nothing cached the overlay covers the form until a callback for the fetch
                // hides it.
                showUploadProgress(true);
            } else {
                populateViews();
            }
            // Runs even when a cached record exists. The server's reply then replaces
            // customerDetail and refills the form.
            fetchCustomerDetail();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // The item comes from a menu inflated outside this fragment. Here it is only made
            // visible.
            MenuItem save = menu.findItem(R.id.menu_profile_save);
            save.setVisible(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem saveItem = menu.findItem(R.id.menu_profile_save);

        // The plain title is set first so the spans below cover the whole text, from index 0 to
        // its length.
        saveItem.setTitle("Save");

        SpannableString saveTitle = new SpannableString(saveItem.getTitle().toString());
        // The text appearance style and the white colour are both applied over the full title.
        saveTitle.setSpan(new TextAppearanceSpan(getActivity(), R.style.MyMenuTextAppearance), 0, saveTitle.length(), 0);
        saveTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, saveTitle.length(), 0);
        saveItem.setTitle(saveTitle);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_profile_save:
                // saveProfile validates before sending anything, so a tap on Save can end with
                // only a field error or a toast.
                saveProfile();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchCustomerDetail() {
        try {
            String mobileNo = "";
            // The mobile number identifies the customer in MyProfileReq. It comes from the host's
            // userDetail because the record may not be loaded yet.
            if (getActivity() instanceof LandingActivity) {
                mobileNo = ((LandingActivity) getActivity()).userDetail.getMobileNum();
            } else if (getActivity() instanceof CommuteActivity) {
                mobileNo = ((CommuteActivity) getActivity()).userDetail.getMobileNum();
            } else if (getActivity() instanceof TravelActivity) {
                mobileNo = ((TravelActivity) getActivity()).userDetail.getMobileNum();
            }
            LogEntry.logEvent("Profile", "Fetch user details", mTracker, false);
            // The name "customerDetail" is the key that requestCompleted and the error callbacks
            // receive back.
            new ApiCallAsyncTask(getActivity(), ProfileFragment.this, "customerDetail", new Gson().toJson(new MyProfileReq(mobileNo))).execute();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void saveProfile() {
        // The checks run in order and stop at the first failure, so only one field is flagged per
        // tap. For example, an empty name together with a bad email flags only the name. dob gets
        // no requestFocus because its field is not focusable.
        if (dob == 0) {
            dobEditText.setError("Enter valid dob");
        } else if (!CommonUtil.isValidString(nameEditText.getText().toString())) {
            nameEditText.setError("Enter valid name");
            nameEditText.requestFocus();
        } else if (!CommonUtil.isEmailValid(emailEditText.getText().toString())) {
            emailEditText.setError("Enter valid Email Id");
            emailEditText.requestFocus();
        } else if (dlProofUrl == null) {
            CommonUtil.showToast(getActivity(), "Upload DL proof");
        } else if (addressProofUrl == null) {
            CommonUtil.showToast(getActivity(), "Upload Address proof");
        } else if (!CommonUtil.isValidString(addressEditText.getText().toString())) {
            addressEditText.setError("Enter valid address");
            addressEditText.requestFocus();
        } else if (!CommonUtil.isValidString(localityEditText.getText().toString())) {
            localityEditText.setError("Enter valid locality");
            localityEditText.requestFocus();
        } else if (!CommonUtil.isValidString(cityEditText.getText().toString())) {
            cityEditText.setError("Enter valid city");
            cityEditText.requestFocus();
        } else if (!CommonUtil.isValidPincode(pincodeEditText.getText().toString())) {
            pincodeEditText.setError("Enter valid pincode");
            pincodeEditText.requestFocus();
        } else if (!CommonUtil.isValidMobileNumber(emergencyEditText.getText().toString())) {
            emergencyEditText.setError("Enter valid mobile number");
            emergencyEditText.requestFocus();
        } else if (CommonUtil.checkDataConnection(getActivity())) {
            UserUpdateInput updated_userDetails = new UserUpdateInput();
            // The mobile number comes from the loaded record, not from the disabled field.
            updated_userDetails.setMobileNum(customerDetail.getMobileNum());
            updated_userDetails.setEmail(emailEditText.getText().toString());
            updated_userDetails.setName(nameEditText.getText().toString());
            updated_userDetails.setDob(dob);
            // The licence number and the state go out as typed. None of the checks above covers
            // them.
            updated_userDetails.setLicenseNumber(licenseNumEditText.getText().toString());
            updated_userDetails.setLicenseState(stateEditText.getText().toString());
            updated_userDetails.setAddressLine1(addressEditText.getText().toString());
            updated_userDetails.setAddressLocality(localityEditText.getText().toString());
            updated_userDetails.setAddressCity(cityEditText.getText().toString());
            // Both numbers are parsed only after their validators accepted the text. A leading
            // zero is lost in parsing, so "0987" becomes 987.
            updated_userDetails.setAddressPincode(Long.parseLong(pincodeEditText.getText().toString()));
            updated_userDetails.setEmergencyContactNumber(Long.parseLong(emergencyEditText.getText().toString()));

            LogEntry.logEvent("Profile", "Update user details", mTracker, false);
            new ApiCallAsyncTask(getActivity(), ProfileFragment.this, "saveUserDetails", new Gson().toJson(updated_userDetails)).execute();
            // The overlay is shown right after the task starts. Whichever callback answers
            // "saveUserDetails" hides it again.
            showUploadProgress(true);
        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    private void initViews() {
        try {
            ///hide Toolbar and hamburger
            if (getActivity() instanceof LandingActivity) {

                ((LandingActivity) getActivity()).hideToolBar(false);
                ((LandingActivity) getActivity()).hideHamburger(true);
            }
            logoutTextView = (TextView) rootView.findViewById(R.id.txt_profile_logout);

            scrollView = (ScrollView) rootView.findViewById(R.id.profile_scroll_view);

            uploadAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.profile_upload_animation);

            nameEditText = (EditText) rootView.findViewById(R.id.edtxt_profile_name);
            emailEditText = (EditText) rootView.findViewById(R.id.edtxt_profile_email);
            dobEditText = (EditText) rootView.findViewById(R.id.edtxt_profile_dob);
            // Not focusable, so tapping it opens the date picker through onDobClick instead of the
            // keyboard.
            dobEditText.setFocusable(false);
            mobileEditText = (EditText) rootView.findViewById(R.id.edtxt_profile_mobile);
            // The mobile number is shown but cannot be edited. saveProfile reads it from
            // customerDetail instead.
            mobileEditText.setEnabled(false);
            profileImageView = (CircleImageView) rootView.findViewById(R.id.profile_img);
            addressCardView = (CardView) rootView.findViewById(R.id.card_address_card_view);
            licenseCardView = (CardView) rootView.findViewById(R.id.license_card_view);


            licenseBtnLayout = (LinearLayout) rootView.findViewById(R.id.license_btn_layout);
            addressBtnLayout = (LinearLayout) rootView.findViewById(R.id.address_btn_layout);

            removeLicenseTextView = (TextView) rootView.findViewById(R.id.remove_license_text_view);
            removeAddressTextView = (TextView) rootView.findViewById(R.id.remove_address_text_view);

            licenseImageLayout = (LinearLayout) rootView.findViewById(R.id.license_image_layout);
            addressImageLayout = (LinearLayout) rootView.findViewById(R.id.address_image_layout);

            licenseImageView = (ImageView) rootView.findViewById(R.id.license_image_view);
            addressImageView = (ImageView) rootView.findViewById(R.id.address_image_view);

            licenseNumEditText = (EditText) rootView.findViewById(R.id.license_num_edit_text);
            stateEditText = (EditText) rootView.findViewById(R.id.state_edit_text);
            stateSpinnerImage = (ImageView) rootView.findViewById(R.id.state_spinner_image);
            stateSpinner = (Spinner) rootView.findViewById(R.id.state_spinner);
            // Without states the spinner has no adapter, so it shows nothing and never reports a
            // selection.
            if (states != null && states.length > 0) {

                // The array is copied into an ArrayList before it goes into the adapter.
                ArrayList<String> stateList = new ArrayList<>(Arrays.asList(states));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, stateList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stateSpinner.setAdapter(dataAdapter);
            }

            addressEditText = (EditText) rootView.findViewById(R.id.address_edit_text);
            localityEditText = (EditText) rootView.findViewById(R.id.locality_address_edit_text);
            cityEditText = (EditText) rootView.findViewById(R.id.city_address_edit_text);
            pincodeEditText = (EditText) rootView.findViewById(R.id.pincode_address_edit_text);
            emergencyEditText = (EditText) rootView.findViewById(R.id.emergency_address_edit_text);

            fetchAddressImageView = (ImageView) rootView.findViewById(R.id.fetch_address_image_view);


        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void populateViews() {
        try {
            if (customerDetail != null) {
                if (customerDetail.getMobileNum() != null) {
                    // The picture path is built from the mobile number. profile_holder is the
                    // placeholder image.
                    String imageUrl = "https://files.example/customers/" + customerDetail.getMobileNum() + "/customer-image.jpeg";
                    CommonUtil.setUpImageNoCache(getActivity(), profileImageView, imageUrl, R.drawable.profile_holder);
                    mobileEditText.setText(customerDetail.getMobileNum());
                }
                if (customerDetail.getName() != null) {
                    nameEditText.setText(customerDetail.getName());
                }
                // The stored date of birth is a string of epoch milliseconds. Parsing it into dob
                // lets saveProfile pass its first check without a new pick.
                if (CommonUtil.isValidString(customerDetail.getDob())) {
                    dob = Long.parseLong(customerDetail.getDob());
                    dobEditText.setText(CommonUtil.convertDate(dob, "dd-MM-yyyy"));
                }
                // An email is filled in only when it passes the same validity check that
                // saveProfile applies.
                if (CommonUtil.isEmailValid(customerDetail.getEmail())) {
                    emailEditText.setText(customerDetail.getEmail());
                }
                // A non-null licence URL only switches the layout. dlProofUrl is built from the
                // mobile number, not taken from getDlUrl. When there is no licence URL, dlProofUrl
                // keeps whatever it held before.
                if (customerDetail.getDlUrl() != null) {
                    licenseImageLayout.setVisibility(View.VISIBLE);
                    licenseBtnLayout.setVisibility(View.GONE);
                    dlProofUrl = "https://files.example/customers/" + customerDetail.getMobileNum() + "/dl.jpeg";
                    CommonUtil.setUpImageNoCache(getActivity(), licenseImageView, dlProofUrl, R.drawable.profile_holder);
                } else {
                    licenseImageLayout.setVisibility(View.GONE);
                    licenseBtnLayout.setVisibility(View.VISIBLE);
                }
                // Same handling as the licence above: addressProofUrl is built from the mobile
                // number, and when there is no address URL it keeps its earlier value.
                if (customerDetail.getApUrl() != null) {
                    addressImageLayout.setVisibility(View.VISIBLE);
                    addressBtnLayout.setVisibility(View.GONE);
                    addressProofUrl = "https://files.example/customers/" + customerDetail.getMobileNum() + "/ap.jpeg";
                    CommonUtil.setUpImageNoCache(getActivity(), addressImageView, addressProofUrl, R.drawable.profile_holder);
                } else {
                    addressImageLayout.setVisibility(View.GONE);
                    addressBtnLayout.setVisibility(View.VISIBLE);
                }

                if (customerDetail.getLicenseNumber() != null) {
                    licenseNumEditText.setText(customerDetail.getLicenseNumber());
                }
                if (customerDetail.getLicenseState() != null) {
                    // The comparison ignores case, so a stored "kerala" selects "Kerala". If
                    // several entries match, the last one wins.
                    for (int i = 0; states != null && i < states.length; i++) {
                        if (states[i].equalsIgnoreCase(customerDetail.getLicenseState()))
                            stateSpinner.setSelection(i);
                    }
                    // The text box gets the stored spelling, not the spinner entry's.
                    stateEditText.setText(customerDetail.getLicenseState());
                }
                if (customerDetail.getAddressLine1() != null) {
                    addressEditText.setText(customerDetail.getAddressLine1());
                }
                if (customerDetail.getAddressLocality() != null) {
                    localityEditText.setText(customerDetail.getAddressLocality());
                }
                if (customerDetail.getAddressCity() != null) {
                    cityEditText.setText(customerDetail.getAddressCity());
                }
                if (customerDetail.getAddressPincode() != null) {
                    pincodeEditText.setText(customerDetail.getAddressPincode());
                }
                if (customerDetail.getEmergencyContactNumber() != null) {
                    emergencyEditText.setText(customerDetail.getEmergencyContactNumber());
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setListeners() {
        // Each view's click is routed to a private handler taking the View, through method
        // references.
        removeAddressTextView.setOnClickListener(this::onRemoveAddressClick);
        removeLicenseTextView.setOnClickListener(this::onRemoveLicenseClick);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen state is copied into stateEditText, which is what saveProfile sends.
                // Spinners also report their first selection after layout, so with an adapter set
                // the box can get a state without a user pick.
                stateEditText.setText(stateSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                RentOnGoLog.e("TAG", "Nothing selected");
            }
        });
        // Both the arrow image and the text box open the same spinner dropdown.
        stateSpinnerImage.setOnClickListener(this::onStateImageClick);
        stateEditText.setOnClickListener(this::onStateTextClick);
        logoutTextView.setOnClickListener(this::onLogoutClick);
        profileImageView.setOnClickListener(this::onProfileImageClick);
        dobEditText.setOnClickListener(this::onDobClick);
        licenseCardView.setOnClickListener(this::onLicenseCardClick);
        addressCardView.setOnClickListener(this::onAddressCardClick);

        fetchAddressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The lookup is tried a second time only when the first returns null. If both
                    // return null nothing changes and no message is shown.
                    Address address = CommonUtil.fetchAddress(getActivity());
                    if (address != null) {
                        fillAddress(address);
                    } else {
                        Address address1 = CommonUtil.fetchAddress(getActivity());
                        if (address1 != null) {
                            fillAddress(address1);
                        }
                    }
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
            }
        });
    }

    private void onRemoveAddressClick(View view) {
        // Only the local state is cleared. With the URL at null, saving is blocked until a new
        // address image is uploaded.
        addressImageLayout.setVisibility(View.GONE);
        addressBtnLayout.setVisibility(View.VISIBLE);
        addressProofUrl = null;
    }

    private void onRemoveLicenseClick(View view) {
        // Same as the address remove: hides the licence preview, shows the upload button again and
        // blocks saving until a new licence image is uploaded.
        licenseImageLayout.setVisibility(View.GONE);
        licenseBtnLayout.setVisibility(View.VISIBLE);
        dlProofUrl = null;
    }

    private void onStateImageClick(View view) {
        stateSpinner.performClick();
    }

    private void onStateTextClick(View view) {
        stateSpinner.performClick();
    }

    private void onLogoutClick(View view) {
        try {
            // Logout clears the logged-in flag and then the stored token and referral code. Each
            // pref edit is applied on its own.
            CommonUtil.deleteUserLoggedIn(getActivity());
            SharedPreferences pref = CommonUtil.getSharedPref(getActivity());
            pref.edit().putString("user_token", null).apply();
            pref.edit().putString("referral_code", null).apply();
            // The locally stored customer, ride and wallet rows are deleted, so the next user does
            // not see this account's cached data.
            new CustomerDetail().deleteAll();
            new RidesModel().deleteAll();
            new WalletHistory().deleteAll();
            Intent intent = new Intent(getActivity(), GetStartedActivity.class);
            // CLEAR_TOP with NEW_TASK and the finish call on the host keep Back from returning to
            // this screen after logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onProfileImageClick(View view) {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                // Set before the crop activity starts, so the profile-image success path later
                // knows the file came from the cropper.
                launchedCropper = true;
                Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
                cropIntent.putExtra("folderName", "rentongo");
                // A thumbnail is asked for only for the profile picture. onActivityResult reads
                // the path from the "thumbnail" extra for this request and from "uri" for the
                // documents.
                cropIntent.putExtra("thumbnail", true);
                // Using the current time as the image name gives each pick a new file name.
                cropIntent.putExtra("imageName", "" + System.currentTimeMillis());
                cropIntent.putExtra("Content_Provider", "com.lorronia.rentongo");
                cropIntent.putExtra("crop_enabled", true);
                // The activity is started by the host, so its result reaches the host's
                // onActivityResult first. This fragment sees it only if the host passes it on.
                getActivity().startActivityForResult(cropIntent, RentOnGoConstants.PROFILE_IMG_REQ_CODE);
            } else {

                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void onDobClick(View view) {
        showDobPicker();
    }

    private void onLicenseCardClick(View view) {
        // Reset first, so it stays false when there is no connection and no crop activity starts.
        launchedCropper = false;
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                launchedCropper = true;
                Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
                cropIntent.putExtra("folderName", "rentongo");
                // Document images are not thumbnails. The request code makes onActivityResult
                // upload the result as "dl".
                cropIntent.putExtra("thumbnail", false);
                cropIntent.putExtra("imageName", "" + System.currentTimeMillis());
                cropIntent.putExtra("Content_Provider", "com.lorronia.rentongo");
                cropIntent.putExtra("crop_enabled", true);
                getActivity().startActivityForResult(cropIntent, RentOnGoConstants.PROFILE_LICENSE_REQUEST);
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void onAddressCardClick(View view) {
        // Same flow as the licence card. The request code makes onActivityResult upload the result
        // as "ap".
        launchedCropper = false;
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                launchedCropper = true;
                Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
                cropIntent.putExtra("folderName", "rentongo");
                cropIntent.putExtra("thumbnail", false);
                cropIntent.putExtra("imageName", "" + System.currentTimeMillis());
                cropIntent.putExtra("Content_Provider", "com.lorronia.rentongo");
                cropIntent.putExtra("crop_enabled", true);
                getActivity().startActivityForResult(cropIntent, RentOnGoConstants.PROFILE_ADDRESS_REQUEST);
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }

    private void fillAddress(Address address) {

        try {
            CommonUtil.showToast(getActivity(), "Fetching your current location");
            // The street line joins the house number and the street. For example, "12" and "MG
            // Road" give "12, MG Road", and either part on its own is used alone.
            String address_line = "";
            if (address.getSubThoroughfare() != null) {
                address_line = address.getSubThoroughfare();
            }
            if (address.getThoroughfare() != null) {
                if (address_line.equals("")) {
                    address_line = address.getThoroughfare();
                } else {
                    address_line = address_line + ", " + address.getThoroughfare();
                }
            }
            if (address_line != null) {
                addressEditText.setText(address_line);
            }
            // Only parts the geocoder returned overwrite the form. Missing parts leave the current
            // text as it is.
            if (address.getSubLocality() != null) {
                localityEditText.setText(address.getSubLocality());
            }
            if (address.getPostalCode() != null) {
                pincodeEditText.setText(address.getPostalCode());
            }
            if (address.getLocality() != null) {
                cityEditText.setText(address.getLocality());
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }

    }


    private void showDobPicker() {
        try {
            if (getActivity() != null) {
                // The latest selectable date is exactly 18 years before today, so the picker
                // cannot produce a younger age.
                Calendar maxDate = new GregorianCalendar();
                maxDate.add(Calendar.YEAR, -18);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.layout_dob, null, false);
                DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                datePicker.setMaxDate(maxDate.getTimeInMillis());
                // preselect the stored date of birth when there is one
                if (customerDetail != null && CommonUtil.isValidString(customerDetail.getDob())) {
                    // The stored milliseconds are formatted three times to get the year, month and
                    // day. For example, month "07" becomes 6, because DatePicker counts months
                    // from 0.
                    String yearString = CommonUtil.convertDate(Long.parseLong(customerDetail.getDob()), "yyyy");
                    String monthString = CommonUtil.convertDate(Long.parseLong(customerDetail.getDob()), "MM");
                    String dayString = CommonUtil.convertDate(Long.parseLong(customerDetail.getDob()), "dd");
                    datePicker.init(Integer.parseInt(yearString), Integer.parseInt(monthString) - 1, Integer.parseInt(dayString), null);
                }
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setView(view);
                builder.setCancelable(true);
                // Only Done stores a date. Cancelling the dialog leaves dob unchanged.
                builder.setPositiveButton("Done", (dialog, which) -> onDobSelected(datePicker, dialog, which));
                // The dialog is not shown while the activity is finishing.
                if (!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onDobSelected(DatePicker datePicker, DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        // The time is fixed at 06:00:00 local. Calendar.set leaves the milliseconds from the
        // current moment, so two picks of the same day can differ by under a second.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 6, 0, 0);
        dob = calendar.getTimeInMillis();
        dobEditText.setText(CommonUtil.convertDate(dob, "dd-MM-yyyy"));
        RentOnGoLog.e("DATE SELECTED ", datePicker.getDayOfMonth() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getYear());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                String path;
                // The request code and extras decide where the path comes from. The profile image
                // uses the "thumbnail" extra, documents use "uri", and anything else uses the path
                // of the returned Uri.
                if (requestCode == RentOnGoConstants.PROFILE_IMG_REQ_CODE && data != null && data.getExtras().containsKey("thumbnail")) {
                    path = data.getExtras().get("thumbnail").toString();

                } else if ((requestCode == RentOnGoConstants.PROFILE_LICENSE_REQUEST || requestCode == RentOnGoConstants.PROFILE_ADDRESS_REQUEST) && data != null && data.getExtras().containsKey("uri")) {
                    path = data.getExtras().get("uri").toString();

                } else {
                    path = data.getData().getPath();
                }
                RentOnGoLog.e("Path", path);
                // A "file:" prefix is removed, so "file:/a/b.jpg" becomes "/a/b.jpg".
                selectedFile = new File(path.replace("file:", ""));
                // An existing file is uploaded as it is, with keepSelectedFile set to true.
                // Otherwise the bytes are read and written into a temporary copy.
                if (!selectedFile.exists()) {
                    // The buffer is sized from the file length. Because the file does not exist
                    // here, opening it normally throws FileNotFoundException, and reading switches
                    // to the content resolver on the returned Uri.
                    byte[] fileBytes = new byte[(int) selectedFile.length()];
                    BufferedInputStream buf = null;
                    InputStream inputStream = null;
                    try {
                        buf = new BufferedInputStream(new FileInputStream(selectedFile));
                    } catch (FileNotFoundException e) {
                        // fall back to reading the picked content through the content resolver
                        try {
                            inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                            // Rethrowing ends the whole result handling at the outer catch, so
                            // nothing is uploaded.
                            throw ex;
                        }
                    }

                    if (buf != null) {
                        buf.read(fileBytes, 0, fileBytes.length);
                        buf.close();
                    } else if (inputStream != null) {
                        // The stream is read in 1024-byte chunks until read returns -1. For
                        // example, 2500 bytes take reads of 1024, 1024 and 452.
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffers = new byte[bufferSize];
                        int len = 0;
                        while ((len = inputStream.read(buffers)) != -1) {
                            byteBuffer.write(buffers, 0, len);
                        }
                        fileBytes = byteBuffer.toByteArray();
                        inputStream.read(fileBytes, 0, fileBytes.length);
                        inputStream.close();
                    }
                    // no local file: write the read bytes to a temporary file for the upload
                    if (selectedFile == null || !selectedFile.exists()) {
                        try {
                            keepSelectedFile = false;
                            long timestamp = System.currentTimeMillis();
                            // The copy is named after the current time with a ".txt" suffix in the
                            // external storage root. keepSelectedFile is false, so the callbacks
                            // delete it after the upload.
                            selectedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + timestamp + ".txt");
                            FileOutputStream fs = new FileOutputStream(selectedFile);
                            fs.write(fileBytes);
                            fs.close();

                        } catch (Exception e) {
                            // A failed write is only logged, and the upload below still runs with
                            // this file.
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    }
                } else keepSelectedFile = true;

                // These upload names come back as requestName in requestCompleted, errorCallBack
                // and networkError, which switch on them.
                if (requestCode == RentOnGoConstants.PROFILE_LICENSE_REQUEST) {
                    uploadFile(selectedFile, "dl");
                } else if (requestCode == RentOnGoConstants.PROFILE_ADDRESS_REQUEST) {
                    uploadFile(selectedFile, "ap");
                } else if (requestCode == RentOnGoConstants.PROFILE_IMG_REQ_CODE) {
                    uploadFile(selectedFile, "customer-image");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadFile(File file, String s3filename) {
        if (CommonUtil.checkDataConnection(getActivity())) {
            // Without a loaded record that has a mobile number, nothing is uploaded and no message
            // is shown.
            if (customerDetail != null && customerDetail.getMobileNum() != null) {
                showUploadProgress(true);
                new FileUploadAsyncTask(ProfileFragment.this, file, s3filename, customerDetail.getMobileNum()).execute();
            }
        } else {
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    private void showUploadProgress(boolean enable) {
        if (uploadAnimationLayout == null) {
            // Looked up again when the field is null, for example if initViews threw before
            // reaching it.
            uploadAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.profile_upload_animation);
        }
        if (enable) {
            uploadAnimationLayout.setVisibility(View.VISIBLE);
        } else
            uploadAnimationLayout.setVisibility(View.GONE);

    }

    @Override
    public void requestCompleted(String requestName, Object callback) {
        // The overlay is hidden for every request name, before the check that the fragment is
        // still attached.
        showUploadProgress(false);
        // When the fragment is detached, the rest is skipped, including deletion of a temporary
        // upload file.
        if (getActivity() != null) {
            ApiCallback apiCallback = (ApiCallback) callback;
            switch (requestName) {
                case "customerDetail":
                    // The server record replaces the cached one in memory and refills the form.
                    // The code here does not store it locally.
                    customerDetail = apiCallback.getCustomerDetail();
                    if (customerDetail != null && customerDetail.getToken() != null) {
                        RentOnGoLog.e("Profile_user_token_fetch", "token received");
                    }
                    populateViews();
                    break;
                case "ap":
                    RentOnGoLog.e("CUSTOMER_AP", "Success");
                    // The URL returned by the upload replaces the path that populateViews built.
                    addressProofUrl = apiCallback.getResponse();
                    CommonUtil.showToast(getActivity(), "Address proof uploaded successfully");
                    // The preview is loaded from the local file before a temporary copy is deleted
                    // below.
                    addressImageView.setImageURI(Uri.fromFile(selectedFile));
                    addressBtnLayout.setVisibility(View.GONE);
                    addressImageLayout.setVisibility(View.VISIBLE);
                    if (!keepSelectedFile)
                        selectedFile.delete();
                    break;
                case "dl":
                    RentOnGoLog.e("CUSTOMER_DL", "Success");
                    // Same handling as the address proof, for the licence views and dlProofUrl.
                    dlProofUrl = apiCallback.getResponse();
                    CommonUtil.showToast(getActivity(), "Driving license uploaded successfully");
                    licenseImageView.setImageURI(Uri.fromFile(selectedFile));
                    licenseBtnLayout.setVisibility(View.GONE);
                    licenseImageLayout.setVisibility(View.VISIBLE);
                    if (!keepSelectedFile)
                        selectedFile.delete();
                    break;
                case "customer-image":
                    // Only status 10001 updates the preview and clears the crop output. For a file
                    // that the cropper wrote, everything in its parent folder is deleted, including
                    // the file; a temporary copy is deleted alone. The host's menu is refreshed
                    // whatever the status.
                    if (apiCallback != null && apiCallback.getStatusCode() == RentOnGoConstants.SUCCESS) {

                        RentOnGoLog.e("URI ==> ", selectedFile.getPath());
                        profileImageView.setImageURI(Uri.fromFile(selectedFile));
                        if (!keepSelectedFile) {
                            selectedFile.delete();
                        } else if (launchedCropper) {
                            if (selectedFile.exists()) {
                                // The folder is the part of the path before its last "/". For
                                // example, "/a/rentongo/1.jpg" gives "/a/rentongo".
                                File cropFolder = new File(selectedFile.getPath().substring(0, selectedFile.getPath().lastIndexOf("/")));
                                if (cropFolder.exists()) {
                                    RentOnGoLog.e("FOLDER ==> ", cropFolder.getPath());
                                    if (cropFolder.isDirectory()) {
                                        String[] children = cropFolder.list();
                                        for (int i = 0; i < children.length; i++) {
                                            new File(cropFolder, children[i]).delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The host's menu is refreshed with "imageOfUser", presumably so it shows the
                    // new picture.
                    if (getActivity() instanceof LandingActivity) {
                        ((LandingActivity) getActivity()).changeMenuUi("imageOfUser");
                    } else if (getActivity() instanceof CommuteActivity) {
                        ((CommuteActivity) getActivity()).changeMenuUi("imageOfUser");
                    } else if (getActivity() instanceof TravelActivity) {
                        ((TravelActivity) getActivity()).changeMenuUi("imageOfUser");
                    }
                    break;
                case "saveUserDetails":
                    CommonUtil.showToast(getActivity(), "Successfully saved");
                    // The saved record becomes the host's userDetail, which fetchCustomerDetail
                    // reads its mobile number from. changeMenuUi("Name") then asks the host to
                    // refresh its menu with the new name.
                    customerDetail = apiCallback.getCustomerDetail();
                    if (getActivity() instanceof LandingActivity) {
                        ((LandingActivity) getActivity()).userDetail = customerDetail;
                        ((LandingActivity) getActivity()).changeMenuUi("Name");
                    } else if (getActivity() instanceof CommuteActivity) {
                        ((CommuteActivity) getActivity()).userDetail = customerDetail;
                        ((CommuteActivity) getActivity()).changeMenuUi("Name");
                    } else if (getActivity() instanceof TravelActivity) {
                        ((TravelActivity) getActivity()).userDetail = customerDetail;
                        ((TravelActivity) getActivity()).changeMenuUi("Name");
                    }
                    if (customerDetail != null && customerDetail.getToken() != null) {
                        RentOnGoLog.e("Profile_user_token_update", "token received");
                    }
                    break;
            }
        }
    }

    @Override
    public void errorCallBack(String requestName, Object callback) {
        // Every failure hides the overlay, but only a failed save shows a message. A failed
        // upload deletes its temporary copy.
        showUploadProgress(false);
        // requestName is dereferenced without a null check, so it must be non-null here.
        if (requestName.equals("saveUserDetails")) {
            CommonUtil.showToast(getActivity(), "Something went wrong");
        } else if (!keepSelectedFile && Arrays.asList("dl", "ap", "customer-image").contains(requestName)) {
            selectedFile.delete();
        }
    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The base class handles the network error first. The overlay is then hidden, and a
        // temporary upload copy is deleted just as in errorCallBack.
        super.networkError(context, requestName, statusCode);
        showUploadProgress(false);
        if (!keepSelectedFile && Arrays.asList("dl", "ap", "customer-image").contains(requestName)) {
            selectedFile.delete();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the toolbar and hamburger change from initViews, but only under a LandingActivity
        // host.
        super.onDestroy();
        if (getActivity() instanceof LandingActivity) {
            ((LandingActivity) getActivity()).hideToolBar(true);
            ((LandingActivity) getActivity()).hideHamburger(false);
        }
    }

}

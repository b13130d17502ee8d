package com.lorronia.rentongo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.asyncTasks.FileUploadAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.belrolio.imagecrop.activity.ImageCropActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Last step of sign-up. It collects the postal address and an emergency number, uploads an
 * address-proof image, then sends the registration request. The casts below assume the host is a
 * SignInActivity and the parent is an UploadFragment.
 */
public class AddressProofFragment extends UploadFragment implements ApiResponse {
    View rootView;

    private ImageView fetchAddressImageView;

    private MaterialEditText addressEditText, localityEditText, cityEditText, pincodeEditText,
            emergencyEditText;
    private CustomTextView uploadAddressTextView, registerUploadTextView, removeAddressTextView;
    private ImageView addressImageView;
    private LinearLayout addressImageLayout, addressBtnLayout;

    /**
     * proofFile is what gets uploaded. fileExists is true when that file was already on disk and
     * is kept. It is false when this fragment wrote a temporary copy, which is deleted once its
     * upload ends, or at once when it is not uploaded.
     */
    private File proofFile;
    /**
     * Stays null until an "ap" upload succeeds, and is reset by the remove button. Registration is
     * refused while it is null.
     */
    private String addressProofUrl;
    private boolean fileExists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_proof, container, false);
        LogEntry.logEvent("upload address", null, mTracker, true);
        setupPager();
        bindBackButton();
        return rootView;
    }

    private void setupPager() {
        addressEditText = (MaterialEditText) rootView.findViewById(R.id.address_edit_text);
        localityEditText = (MaterialEditText) rootView.findViewById(R.id.locality_address_edit_text);
        cityEditText = (MaterialEditText) rootView.findViewById(R.id.city_address_edit_text);
        pincodeEditText = (MaterialEditText) rootView.findViewById(R.id.pincode_address_edit_text);
        emergencyEditText = (MaterialEditText) rootView.findViewById(R.id.emergency_address_edit_text);

        uploadAddressTextView = (CustomTextView) rootView.findViewById(R.id.upload_address_text_view);

        addressImageView = (ImageView) rootView.findViewById(R.id.address_image_view);

        removeAddressTextView = (CustomTextView) rootView.findViewById(R.id.remove_address_text_view);

        registerUploadTextView = (CustomTextView) rootView.findViewById(R.id.register_upload_text_view);
        addressImageLayout = (LinearLayout) rootView.findViewById(R.id.address_image_layout);
        addressBtnLayout = (LinearLayout) rootView.findViewById(R.id.address_btn_layout);

        fetchAddressImageView = (ImageView) rootView.findViewById(R.id.fetch_address_image_view);
    }

    private void bindBackButton() {

        // The address lookup runs once more if the first call returns null. If both return null,
        // the fields are left as they are. Exceptions are only logged.
        fetchAddressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Address mAddress = CommonUtil.fetchAddress(getActivity());
                    if(mAddress != null)
                        fillAddress(mAddress);
                    else {
                        mAddress = CommonUtil.fetchAddress(getActivity());
                        if(mAddress != null )
                            fillAddress(mAddress);
                    }
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
            }
        });

        uploadAddressTextView.setOnClickListener(view -> openImageCropper(view));

        removeAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressBtnLayout.setVisibility(View.VISIBLE);
                addressImageLayout.setVisibility(View.GONE);
                // Clearing the URL forces a new upload before the submit button will register.
                addressProofUrl = null;
            }
        });

        // This button submits registration once validation passes.
        registerUploadTextView.setOnClickListener(view -> onBackClicked(view));
    }

    private void openImageCropper(View view) {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent ik = new Intent(getActivity(), ImageCropActivity.class);
                ik.putExtra("folderName", "rentongo");
                ik.putExtra("thumbnail", false);
                // The current time in milliseconds gives each cropped image its own name.
                ik.putExtra("imageName", System.currentTimeMillis() + "");
                ik.putExtra("Content_Provider", "com.lorronia.rentongo");
                ik.putExtra("crop_enabled", true);
                // This request code must match the check in onActivityResult, because only it
                // triggers the upload.
                startActivityForResult(ik, 10012);
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Fields are checked in screen order and only the first failure is reported. The emergency
     * field must pass the mobile-number check, not just be non-empty.
     */
    private void onBackClicked(View view) {
        if (!CommonUtil.isValidString(addressEditText.getText().toString())) {
            addressEditText.setError("Please enter the " + "address");
        } else if (!CommonUtil.isValidString(localityEditText.getText().toString())) {
            localityEditText.setError("Please enter the " + "locality");
        } else if (!CommonUtil.isValidString(cityEditText.getText().toString())) {
            cityEditText.setError("Please enter the " + "city");
        } else if (!CommonUtil.isValidString(pincodeEditText.getText().toString())) {
            pincodeEditText.setError("Please enter the " + "pincode");
        } else if (!CommonUtil.isValidMobileNumber(emergencyEditText.getText().toString())) {
            emergencyEditText.setError("Please enter the " + "emergency number");
        } else if (addressProofUrl == null) {
            CommonUtil.showToast(getActivity(), "Please upload address proof");
        } else {
            RentOnGoLog.e("Call", "RegisterApi");
            bindViews();
        }
    }

    /**
     * The street line joins sub-thoroughfare and thoroughfare with ", ". For example, "12" and "MG
     * Road" give "12, MG Road", and either one alone is used as is. A field whose Address value is
     * null keeps its current text.
     */
    private void fillAddress(Address mAddress) {
        try {
            String finalAddress = "";
            CommonUtil.showToast(getActivity(), "Fetching your current location");
            if (mAddress.getSubThoroughfare() != null) {
                finalAddress = mAddress.getSubThoroughfare();
            }
            if (mAddress.getThoroughfare() != null) {
                if (finalAddress.equals("")) {
                    finalAddress = mAddress.getThoroughfare();
                } else {
                    finalAddress += ", " + mAddress.getThoroughfare();
                }
            }

            if (finalAddress != null)
                addressEditText.setText(finalAddress);
            if (mAddress.getSubLocality() != null)
                localityEditText.setText(mAddress.getSubLocality());
            if (mAddress.getPostalCode() != null)
                pincodeEditText.setText(mAddress.getPostalCode());
            if (mAddress.getLocality() != null)
                cityEditText.setText(mAddress.getLocality());
        } catch (Exception x) {
            RentOnGoLog.printStackTrace(x);
        }

    }

    /**
     * Copies the form into the activity's shared registration input and posts it as JSON under the
     * id "registerUser". The reply arrives in requestCompleted. A pincode or emergency number that
     * Long.parseLong cannot parse throws here, and the catch logs it without sending anything.
     */
    private void bindViews() {
        try {
            if (CommonUtil.checkDataConnection(getActivity())) {
                ((SignInActivity) getActivity()).getRegisterUserInput().setLicenseNumber(((SignInActivity) getActivity()).getRegisterUserInput().getLicenseNumber());
                ((SignInActivity) getActivity()).getRegisterUserInput().setLicenseState(((SignInActivity) getActivity()).getRegisterUserInput().getLicenseState());
                ((SignInActivity) getActivity()).getRegisterUserInput().setDlUrl("http://s3/dl.jpg");
                ((SignInActivity) getActivity()).getRegisterUserInput().setApUrl("http://s3/ap.jpg");
                ((SignInActivity) getActivity()).getRegisterUserInput().setCustomerImageUrl("http//s3/image.jpg");
                ((SignInActivity) getActivity()).getRegisterUserInput().setAddressLine1(addressEditText.getText().toString());
                ((SignInActivity) getActivity()).getRegisterUserInput().setAddressLocality(localityEditText.getText().toString());
                ((SignInActivity) getActivity()).getRegisterUserInput().setAddressCity(cityEditText.getText().toString());
                ((SignInActivity) getActivity()).getRegisterUserInput().setAddressPincode(Long.parseLong(pincodeEditText.getText().toString()));
                ((SignInActivity) getActivity()).getRegisterUserInput().setEmergencyContactNumber(Long.parseLong(emergencyEditText.getText().toString()));
                LogEntry.logEvent("upload address", "Resiter user", mTracker, false);
                new ApiCallAsyncTask(getActivity(),this,"registerUser",new Gson().toJson(((SignInActivity) getActivity()).getRegisterUserInput())).execute();
                ((UploadFragment) getParentFragment()).showAnimation(true);
            } else {
                showAnimation(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * The type string comes back as the responseId in requestCompleted and errorCallBack. The
     * upload is keyed by the mobile number from the registration input.
     */
    private void uploadFile(File imageFile, String type) {
        if (CommonUtil.checkDataConnection(getActivity())) {
            ((UploadFragment) getParentFragment()).showAnimation(true);
            new FileUploadAsyncTask(this, imageFile, type, ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum()).execute();
        } else {
            showAnimation(false);
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    /**
     * The same type value serves as both the activity request code and the permission request
     * code.
     */
    public void selectDocs(int type) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, type);
            } else {
                showAnimation(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    type);
        }
    }

    /**
     * Resolves the picked or cropped image into proofFile. A null data throws, is caught and
     * logged, and nothing is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            Uri uri = data.getData();
            String path = null;
            // The cropper returns the path in the "uri" extra. Otherwise the path of the returned
            // data URI is used.
            if(data != null && data.getExtras().containsKey("uri")){
                path = data.getExtras().get("uri").toString();
            }else{
                path = uri.getPath();
            }
            RentOnGoLog.e("Path", path);
            // The "file:" prefix is stripped so the string works as a plain File path.
            proofFile = new File(path.replace("file:", ""));
            BufferedInputStream bis = null;
            InputStream inputStream = null;
            // This is sized from the file length, which is 0 for a missing file. The stream branch
            // replaces it with the bytes actually read.
            byte[] fileBytes = new byte[(int) proofFile.length()];
            // When nothing exists at that path, the content is read through the content resolver
            // and copied to a new file. A file that already exists is uploaded in place.
            if (!proofFile.exists()) {
                try {

                    bis = new BufferedInputStream(new FileInputStream(proofFile));
                } catch (FileNotFoundException e) {
                    try {
                        inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    } catch (Exception tvnErrorException) {
                        Crashlytics.logException(tvnErrorException);
                        tvnErrorException.printStackTrace();
                        throw tvnErrorException;
                    }
                }

                if (bis != null) {
                    bis.read(fileBytes, 0, fileBytes.length);
                    bis.close();
                } else {
                    if (inputStream != null) {
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                        // Copies in 1 KB chunks until read returns -1, so the total size need not
                        // be known in advance.
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];

                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        fileBytes = byteBuffer.toByteArray();
                        inputStream.read(fileBytes, 0, fileBytes.length);
                        inputStream.close();
                    }
                }
                // Write the read content to a temporary file so that it can be uploaded
                if (proofFile == null || !proofFile.exists()) {
                    try {
                        fileExists = false;
                        long timestamp = System.currentTimeMillis();
                        File root = Environment.getExternalStorageDirectory();
                        // The name is the current time in milliseconds, on external storage.
                        // fileExists=false marks this copy for deletion after upload.
                        proofFile = new File(root.getAbsolutePath(), "/" + timestamp + ".txt");
                        FileOutputStream out = new FileOutputStream(proofFile);
                        out.write(fileBytes);
                        out.close();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            } else {
                fileExists = true;
            }
            // Only the cropper's result uploads. Other request codes upload nothing, and a copy
            // written here is deleted.
            if (requestCode == 10012) {
                uploadFile(proofFile, "ap");
            } else if (!fileExists) {
                proofFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Dispatches on responseId: "ap" for the proof upload and "registerUser" for registration.
     * Progress is hidden first in both cases.
     */
    @Override
    public void requestCompleted(String responseId, Object responseObject){
        try {
            ((UploadFragment) getParentFragment()).showAnimation(false);
            ApiCallback apiCallback = (ApiCallback) responseObject;
            if (responseId.equals("ap")) {
                // Only status 10001 is handled as success. Any other status leaves the upload
                // buttons as they were.
                if (apiCallback != null && apiCallback.getStatusCode() == 10001) {

                    if (responseId.equals("ap")) {
                        RentOnGoLog.e("CUSTOMER_AP", "Successs");
                        addressProofUrl = apiCallback.getResponse();
                        CommonUtil.showToast(getActivity(), "Address proof uploaded successfully");
                        addressBtnLayout.setVisibility(View.GONE);
                        addressImageLayout.setVisibility(View.VISIBLE);
                        addressImageView.setImageURI(Uri.fromFile(proofFile));
                    }
                    // Only the temporary copy is deleted. A file the user already had is kept.
                    if (!fileExists)
                        proofFile.delete();
                }
            } else if (responseId.equals("registerUser")) {

                // Returns without saving login state when there are no customer details or the
                // fragment is no longer attached.
                if (apiCallback == null || apiCallback.getCustomerDetail() == null || getActivity() ==null) {
                    return;
                }
                // The customer, the logged-in flag and the token under "user_token" are saved
                // before any navigation.
                CommonUtil.saveCustomerDetail(apiCallback.getCustomerDetail());
                CommonUtil.setUserLoggedIn(getActivity());
                CommonUtil.getSharedPref(getActivity()).edit().putString("user_token", apiCallback.getCustomerDetail().getToken()).apply();
                AppsFlyerLib.getInstance().setCustomerUserId (apiCallback.getCustomerDetail().getMobileNum());
                Map<String,Object> eventVal = new HashMap<String,Object>();
                eventVal.put("user id",apiCallback.getCustomerDetail().getMobileNum());
                AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), "User registration", eventVal);

                // The next screen depends on actionType. "register" or "signIn" opens
                // LandingActivity with CLEAR_TOP. "commute_signin" opens CommuteActivity and
                // closes sign-in. "travel_signin", "travelFlow" and all remaining values return
                // RESULT_OK to the caller. Nothing happens if actionType is null.
                if (getActivity() instanceof SignInActivity && ((SignInActivity) getActivity()).actionType != null) {
                    if (((SignInActivity) getActivity()).actionType.equals("register") || ((SignInActivity) getActivity()).actionType.equals("signIn")) {
                        Intent commuteIntent = new Intent(getActivity(), LandingActivity.class);
                        commuteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(commuteIntent);

                    } else if (((SignInActivity) getActivity()).actionType.equals("commute_signin")) {
                        Intent commuteIntent = new Intent(getActivity(), CommuteActivity.class);
                        commuteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(commuteIntent);
                        getActivity().finish();

                    } else if (((SignInActivity) getActivity()).actionType.equals("travel_signin") || ((SignInActivity) getActivity()).actionType.equals("travelFlow")) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();

                    }else if (((SignInActivity) getActivity()).actionType.equals(54545) || ((SignInActivity) getActivity()).actionType.equals(54545) || ((SignInActivity) getActivity()).actionType.equals(54546)){
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();

                    } else {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Only an "ap" failure shows a message, and it deletes the temporary copy. Registration errors
     * are only logged.
     */
    @Override
    public void errorCallBack(String responseId, Object responseObject) {
        showAnimation(false);
        if (responseId.equals("registerUser")) {
            RentOnGoLog.e("API_REGISTER", "error");
        } else if (responseId.equals("ap")) {
            CommonUtil.showToast(getActivity(), "Something went wrong. Please try again");
            if (!fileExists)
                proofFile.delete();
        }
    }

    @Override
    public void networkError(Context context, String responseId, int retryCount) {
        super.networkError(context, responseId, retryCount);
        showAnimation(false);
        if (responseId.equals("ap") && !fileExists)
            proofFile.delete();
    }
}

/*
 * Collects a registering user's address, emergency number and an uploaded address proof, then
 * submits the registration that the hosting SignInActivity has built up. The upload button opens
 * an image cropper. onActivityResult turns its result into a file, uploadFile sends it as type
 * "ap", and requestCompleted stores the returned URL in addressProofUrl. The register button
 * checks the fields in order and calls registerUser only once that URL is set. The "registerUser"
 * reply saves the customer, marks them logged in and routes by the activity's actionType.
 * proofFile and fileExists are shared by the result handler and the callbacks, which delete a
 * temporary copy after a successful or failed upload.
 */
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
import com.lorronia.rentongo.constants.RentOnGoConstants;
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
 * Must be hosted by a SignInActivity inside a parent UploadFragment, because registerUser,
 * uploadFile and requestCompleted cast getActivity() and getParentFragment() to those types.
 */
public class AddressProofFragment extends UploadFragment implements ApiResponse {
    /**
     * findViews looks up every widget in this view, so onCreateView must assign it before
     * findViews runs.
     */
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
     * Set from the upload response on success and cleared by the remove action; onRegisterClicked
     * refuses to register while it is null.
     */
    private String addressProofUrl;
    private boolean fileExists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_address_proof, container, false);
        LogEntry.logEvent("upload address", null, mTracker, true);
        // findViews must run before setupListeners, which attaches handlers to the widgets that
        // findViews assigns.
        findViews();
        setupListeners();
        return rootView;
    }

    private void findViews() {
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

    private void setupListeners() {

        fetchAddressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the first lookup returns null, one more lookup is tried; if both are
                    // null the fields stay unchanged, and any exception is only logged.
                    Address address = CommonUtil.fetchAddress(getActivity());
                    if(address != null)
                        fillAddress(address);
                    else {
                        address = CommonUtil.fetchAddress(getActivity());
                        if(address != null )
                            fillAddress(address);
                    }
                } catch (Exception e) {
                    RentOnGoLog.printStackTrace(e);
                }
            }
        });

        uploadAddressTextView.setOnClickListener(view -> openImageCropper(view));

        // Brings back the upload buttons and clears addressProofUrl, so registration is blocked
        // until another proof is uploaded; the hidden image view keeps its old picture.
        removeAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressBtnLayout.setVisibility(View.VISIBLE);
                addressImageLayout.setVisibility(View.GONE);
                addressProofUrl = null;
            }
        });

        registerUploadTextView.setOnClickListener(view -> onRegisterClicked(view));
    }

    private void openImageCropper(View view) {
        try {
            // The cropper opens only with a data connection, since its result goes straight into
            // an upload; without one the no-internet screen opens instead.
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
                cropIntent.putExtra("folderName", "rentongo");
                cropIntent.putExtra("thumbnail", false);
                // The image name is the current time in milliseconds, so each pick gets a name
                // distinct from earlier ones.
                cropIntent.putExtra("imageName", System.currentTimeMillis() + "");
                cropIntent.putExtra("Content_Provider", "com.lorronia.rentongo");
                cropIntent.putExtra("crop_enabled", true);
                // The result comes back to onActivityResult under PROFILE_ADDRESS_REQUEST, the
                // only request code there that leads to an upload.
                startActivityForResult(cropIntent, RentOnGoConstants.PROFILE_ADDRESS_REQUEST);
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onRegisterClicked(View view) {
        // Checks run top to bottom and stop at the first failure, so one click marks only one
        // field; for example, an empty city with filled address and locality marks just
        // cityEditText.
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
            registerUser();
        }
    }

    /**
     * Builds the first address line from the sub-thoroughfare and the thoroughfare, joined with a
     * comma when both exist; for example, "12" and "Main Road" give "12, Main Road".
     */
    private void fillAddress(Address address) {
        try {
            String finalAddress = "";
            CommonUtil.showToast(getActivity(), "Fetching your current location");
            if (address.getSubThoroughfare() != null) {
                finalAddress = address.getSubThoroughfare();
            }
            if (address.getThoroughfare() != null) {
                if (finalAddress.equals("")) {
                    finalAddress = address.getThoroughfare();
                } else {
                    finalAddress += ", " + address.getThoroughfare();
                }
            }

            // finalAddress starts as an empty string and is only ever given non-null parts, so the
            // address field is always overwritten, and cleared when neither part exists; the other
            // fields change only when their part is non-null.
            if (finalAddress != null)
                addressEditText.setText(finalAddress);
            if (address.getSubLocality() != null)
                localityEditText.setText(address.getSubLocality());
            if (address.getPostalCode() != null)
                pincodeEditText.setText(address.getPostalCode());
            if (address.getLocality() != null)
                cityEditText.setText(address.getLocality());
        } catch (Exception x) {
            RentOnGoLog.printStackTrace(x);
        }

    }

    /**
     * Copies the form into the registration input held by SignInActivity, serialises it with Gson
     * and sends it as "registerUser"; the reply arrives in requestCompleted or errorCallBack under
     * that name.
     */
    private void registerUser() {
        try {
            // The pincode and emergency number are parsed with Long.parseLong; non-numeric text
            // throws NumberFormatException before the request starts, and the catch below only
            // logs it.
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
                // Progress is shown on the parent fragment after the task starts; requestCompleted
                // hides it again.
                new ApiCallAsyncTask(getActivity(),this,"registerUser",new Gson().toJson(((SignInActivity) getActivity()).getRegisterUserInput())).execute();
                ((UploadFragment) getParentFragment()).showAnimation(true);
            } else {
                // Without a connection nothing is sent; this fragment's own progress is hidden and
                // the no-internet screen opens.
                showAnimation(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * The type string comes back as the requestName in requestCompleted and errorCallBack. The
     * upload is keyed by the mobile number from the registration input.
     */
    private void uploadFile(File imageFile, String type) {
        // The parent's progress animation shows while the file task runs, and the callbacks hide
        // it again.
        if (CommonUtil.checkDataConnection(getActivity())) {
            ((UploadFragment) getParentFragment()).showAnimation(true);
            new FileUploadAsyncTask(this, imageFile, type, ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum()).execute();
        } else {
            showAnimation(false);
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    /**
     * The same requestCode serves as both the activity request code and the permission request
     * code.
     */
    public void selectDocs(int requestCode) {
        // The storage write permission is needed first; when it is missing, only the permission
        // request is made, and onRequestPermissionsResult takes no action, so the picker opens
        // only on a later call.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, requestCode);
            } else {
                showAnimation(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // A null data intent, as from a cancelled pick, throws here; the outer catch prints it
            // and nothing is uploaded.
            Uri uri = data.getData();
            String path = null;
            // A "uri" extra takes precedence over the path of the intent's data URI.
            if(data != null && data.getExtras().containsKey("uri")){
                path = data.getExtras().get("uri").toString();
            }else{
                path = uri.getPath();
            }
            RentOnGoLog.e("Path", path);
            // Stripping "file:" turns a string such as "file:/storage/x.jpg" into the plain path
            // "/storage/x.jpg".
            proofFile = new File(path.replace("file:", ""));
            BufferedInputStream bis = null;
            InputStream inputStream = null;
            // The buffer is sized from proofFile.length(), which is 0 when nothing exists at the
            // path; the stream branch below replaces it with the bytes it reads.
            byte[] fileBytes = new byte[(int) proofFile.length()];
            // The copy branch runs only when nothing exists at the path; an existing file is
            // uploaded as is and marked with fileExists, so no callback deletes it.
            if (!proofFile.exists()) {
                try {

                    bis = new BufferedInputStream(new FileInputStream(proofFile));
                } catch (FileNotFoundException e) {
                    // When the path cannot be opened, the bytes are read through the content
                    // resolver from the intent's data URI instead; a failure there is logged to
                    // Crashlytics and rethrown to the outer catch.
                    try {
                        inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    } catch (Exception resolverException) {
                        Crashlytics.logException(resolverException);
                        resolverException.printStackTrace();
                        throw resolverException;
                    }
                }

                if (bis != null) {
                    bis.read(fileBytes, 0, fileBytes.length);
                    bis.close();
                } else {
                    if (inputStream != null) {
                        // The stream is drained in 1024-byte chunks into a growing buffer, so its
                        // length need not be known in advance; for example, 2500 bytes arrive as
                        // reads of 1024, 1024 and 452, and then -1 ends the loop.
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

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
                        // fileExists false marks the copy as temporary, so the upload callbacks
                        // delete it.
                        fileExists = false;
                        long timestamp = System.currentTimeMillis();
                        File root = Environment.getExternalStorageDirectory();
                        // The copy is written to external storage, named after the current time
                        // with a .txt suffix, whatever the picked content was.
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
            if (requestCode == RentOnGoConstants.PROFILE_ADDRESS_REQUEST) {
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
        // Receives the answer to the request made in selectDocs; a grant is checked here but
        // starts nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Dispatches on requestName: "ap" for the proof upload and "registerUser" for registration.
     * Progress is hidden first in both cases.
     */
    @Override
    public void requestCompleted(String requestName, Object response){
        try {
            ((UploadFragment) getParentFragment()).showAnimation(false);
            // The response is cast to ApiCallback; an "ap" reply with a status other than SUCCESS
            // changes nothing on screen.
            ApiCallback apiCallback = (ApiCallback) response;
            if (requestName.equals("ap")) {
                if (apiCallback != null && apiCallback.getStatusCode() == RentOnGoConstants.SUCCESS) {

                    if (requestName.equals("ap")) {
                        RentOnGoLog.e("CUSTOMER_AP", "Successs");
                        // The response body is the uploaded proof's URL, and storing it lets
                        // registration go ahead.
                        addressProofUrl = apiCallback.getResponse();
                        CommonUtil.showToast(getActivity(), "Address proof uploaded successfully");
                        // The upload buttons are swapped for the preview, and the preview is set
                        // from proofFile before the temporary copy is deleted below.
                        addressBtnLayout.setVisibility(View.GONE);
                        addressImageLayout.setVisibility(View.VISIBLE);
                        addressImageView.setImageURI(Uri.fromFile(proofFile));
                    }
                    if (!fileExists)
                        proofFile.delete();
                }
            } else if (requestName.equals("registerUser")) {

                // Stops without saving anything if the reply has no customer details or the
                // fragment is no longer attached.
                if (apiCallback == null || apiCallback.getCustomerDetail() == null || getActivity() ==null) {
                    return;
                }
                // The customer is saved, marked logged in, and the returned token is stored under
                // "user_token" in shared preferences, all before any navigation.
                CommonUtil.saveCustomerDetail(apiCallback.getCustomerDetail());
                CommonUtil.setUserLoggedIn(getActivity());
                CommonUtil.getSharedPref(getActivity()).edit().putString("user_token", apiCallback.getCustomerDetail().getToken()).apply();
                // The mobile number serves as the AppsFlyer customer id and as the "user id" value
                // of the "User registration" event.
                AppsFlyerLib.getInstance().setCustomerUserId (apiCallback.getCustomerDetail().getMobileNum());
                Map<String,Object> eventVal = new HashMap<String,Object>();
                eventVal.put("user id",apiCallback.getCustomerDetail().getMobileNum());
                AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), "User registration", eventVal);

                // Routes by SignInActivity.actionType: "register" and "signIn" go to
                // LandingActivity, "commute_signin" opens CommuteActivity and finishes, and any
                // other value returns RESULT_OK to the caller and finishes; a null actionType
                // leaves the screen as it is.
                if (getActivity() instanceof SignInActivity && ((SignInActivity) getActivity()).actionType != null) {
                    if (((SignInActivity) getActivity()).actionType.equals("register") || ((SignInActivity) getActivity()).actionType.equals("signIn")) {
                        Intent landingIntent = new Intent(getActivity(), LandingActivity.class);
                        // NEW_TASK with CLEAR_TOP brings LandingActivity forward and removes the
                        // activities above an existing instance; this path does not call finish on
                        // SignInActivity.
                        landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(landingIntent);

                    } else if (((SignInActivity) getActivity()).actionType.equals("commute_signin")) {
                        Intent commuteIntent = new Intent(getActivity(), CommuteActivity.class);
                        commuteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(commuteIntent);
                        getActivity().finish();

                    } else if (((SignInActivity) getActivity()).actionType.equals("travel_signin") || ((SignInActivity) getActivity()).actionType.equals("travelFlow")) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();

                    }else if (((SignInActivity) getActivity()).actionType.equals(RentOnGoConstants.NOTIFICATION_SIGN_IN) || ((SignInActivity) getActivity()).actionType.equals(RentOnGoConstants.NOTIFICATION_SIGN_IN) || ((SignInActivity) getActivity()).actionType.equals(RentOnGoConstants.BRANCH_SIGN_IN)){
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
    public void errorCallBack(String requestName, Object errorObject) {
        // Progress is hidden through this fragment's own showAnimation, while requestCompleted
        // uses the parent's.
        showAnimation(false);
        if (requestName.equals("registerUser")) {
            RentOnGoLog.e("API_REGISTER", "error");
        } else if (requestName.equals("ap")) {
            CommonUtil.showToast(getActivity(), "Something went wrong. Please try again");
            if (!fileExists)
                proofFile.delete();
        }
    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {
        // The parent class handles the error first; then progress is hidden and a temporary "ap"
        // copy is deleted, and a registration network error gets no further handling here.
        super.networkError(context, requestName, statusCode);
        showAnimation(false);
        if (requestName.equals("ap") && !fileExists)
            proofFile.delete();
    }
}

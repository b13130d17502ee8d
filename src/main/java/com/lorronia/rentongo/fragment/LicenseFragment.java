/*
 * Collects the driving licence during sign-up in SignInActivity: a licence number, a state picked
 * from a spinner filled with the stored RentOnGoDesc state list, and a licence image taken through
 * an image-crop screen and uploaded. The crop result arrives in onActivityResult. That method
 * resolves it to a File, copying its bytes into a new external-storage file when the returned path
 * does not exist, then uploadFile starts FileUploadAsyncTask with the tag "dl". The task reports
 * back through requestCompleted, errorCallBack or networkError. A success stores the returned URL
 * and shows the image, and "dl" outcomes delete the copy unless isExistingFile is set. Continue
 * accepts the form only after an upload has succeeded; it writes the number and state into the
 * activity's registration input and moves the activity's pager forward.
 */
package com.lorronia.rentongo.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.asyncTasks.FileUploadAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.crashlytics.android.Crashlytics;
import com.belrolio.imagecrop.activity.ImageCropActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 */
public class LicenseFragment extends UploadFragment implements ApiResponse {
    View rootView;
    private CustomTextView continueDlTextView, uploadDlImage, removeLicenseTextView;
    private MaterialEditText stateEditText, licenseNumEditText;
    private LinearLayout licenseImageLayout, licenseBtnLayout;
    private ImageView stateSpinnerImage, licenseImageView;
    private Spinner stateSpinner;
    /**
     * Null until a "dl" upload succeeds and set back to null by Remove. Continue refuses to
     * proceed while it is null.
     */
    private String uploadedLicenseUrl;
    /**
     * File produced by the last onActivityResult. It is the file uploaded, loaded into the preview
     * and deleted when it is a copy.
     */
    private File licenseFile;
    /**
     * True when the returned path already named an existing file. Such a file is kept after
     * upload; a copy written here is deleted once its upload ends, or at once when it is not
     * uploaded.
     */
    private boolean isExistingFile;

    /**
     * Stays null when no record is stored or its state list is not valid; the spinner then gets no
     * adapter.
     */
    private String[] states;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_license, container, false);
        LogEntry.logEvent("Upload license", null, mTracker, true);
        // Must run before findViews, which builds the state spinner from states.
        loadStates();
        findViews();
        // Needs the views found in findViews; calling it earlier would hit null views.
        setupListeners();
        return rootView;
    }

    /**
     * The list is split on commas without trimming, so "A,B,C" gives three states while "A, B"
     * keeps a leading space in " B".
     */
    private void loadStates() {
        try{
            ArrayList<RentOnGoDesc> rentOnGoDescs = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            if(rentOnGoDescs != null && rentOnGoDescs.size() > 0){
                RentOnGoDesc rentongoDesc = rentOnGoDescs.get(0);
                if(CommonUtil.isValidString(rentongoDesc.getState_list())) {
                    states = rentongoDesc.getState_list().split(",");
                }
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Find views and fill the state spinner
     */
    private void findViews() {
        licenseNumEditText = (MaterialEditText) rootView.findViewById(R.id.license_num_edit_text);
        stateEditText = (MaterialEditText) rootView.findViewById(R.id.state_edit_text);
        stateSpinnerImage = (ImageView) rootView.findViewById(R.id.state_spinner_image);
        uploadDlImage = (CustomTextView) rootView.findViewById(R.id.upload_dl_image);
        continueDlTextView = (CustomTextView) rootView.findViewById(R.id.continue_dl_text_view);
        stateSpinner = (Spinner) rootView.findViewById(R.id.state_spinner);
        // With no states the spinner keeps no adapter and offers nothing to pick.
        if(states != null && states.length > 0){
            ArrayList<String> stateList = new ArrayList<>(Arrays.asList(states));
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, stateList);
            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            stateSpinner.setAdapter(dataAdapter);
        }
        licenseImageLayout = (LinearLayout) rootView.findViewById(R.id.license_image_layout);
        licenseBtnLayout = (LinearLayout) rootView.findViewById(R.id.license_btn_layout);
        licenseImageView = (ImageView) rootView.findViewById(R.id.license_image_view);
        removeLicenseTextView = (CustomTextView) rootView.findViewById(R.id.remove_license_text_view);
    }

    /**
     * Bind views with its events
     */
    private void setupListeners() {
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen state is copied into stateEditText, which is the field that Continue
                // validates; the spinner itself is never read there.
                stateEditText.setText(stateSpinner.getSelectedItem().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        uploadDlImage.setOnClickListener(view -> launchImageCrop(view));
        stateSpinnerImage.setOnClickListener(view -> openStateSpinner(view));
        stateEditText.setOnClickListener(view -> onStateClicked(view));
        continueDlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (number, then state, then upload), and only the first
                // one that fails is reported.
                if(!CommonUtil.isValidString(licenseNumEditText.getText().toString())){
                    licenseNumEditText.setError("Enter license number");
                }else if(!CommonUtil.isValidString(stateEditText.getText().toString()) || stateEditText.getText().toString().equals("Select state")){
                    stateEditText.setError("Select state");
                }else{
                    if(uploadedLicenseUrl == null){
                        CommonUtil.showToast(getActivity(), "Please upload driving license");
                    }else{
                        ((SignInActivity)getActivity()).getRegisterUserInput().setLicenseState(stateEditText.getText().toString());
                        ((SignInActivity)getActivity()).getRegisterUserInput().setLicenseNumber(licenseNumEditText.getText().toString());
                        // The pager is fetched from the activity on first use and then reused.
                        if(viewPager == null){
                            viewPager = ((SignInActivity)getActivity()).viewPager;
                        }
                        // It advances only from page 0 to page 1, so a tap made on any later page
                        // does not move it.
                        if(viewPager != null && viewPager.getCurrentItem() == 0){
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                }
            }
        });
        removeLicenseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the upload button again and hides the preview. Clearing the URL means
                // Continue asks for a new upload; licenseFile is left as it is.
                licenseBtnLayout.setVisibility(View.VISIBLE);
                licenseImageLayout.setVisibility(View.GONE);
                uploadedLicenseUrl = null;
            }
        });
    }

    /**
     * Open the image crop screen to capture the license
     */
    private void launchImageCrop(View view) {
        try{
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent intent = new Intent(getActivity(), ImageCropActivity.class);
                intent.putExtra("folderName", "rentongo");
                intent.putExtra("thumbnail", false);
                // The current time in milliseconds gives each launch a distinct image name.
                intent.putExtra("imageName", "" + System.currentTimeMillis());
                intent.putExtra("Content_Provider", "com.lorronia.rentongo");
                intent.putExtra("crop_enabled", true);
                // The result returns to onActivityResult with this request code, the only code
                // that leads to an upload.
                startActivityForResult(intent, RentOnGoConstants.PROFILE_LICENSE_REQUEST);
            } else {
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void openStateSpinner(View view) {
        stateSpinner.performClick();
    }

    /**
     * Open select state dropdown
     */
    private void onStateClicked(View v) {
        stateSpinner.performClick();
    }

    /**
     * With storage permission granted and a connection present, this opens a picker for any
     * content type, whose result reaches onActivityResult under the given request code. Without
     * permission it requests it under the same code, and the picker is not opened after the grant,
     * so selectDocs must be called again.
     */
    public void selectDocs(int requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, requestCode);
            } else {
                showAnimation(false);
                startActivity(new Intent(getActivity(), NoInternetActivity.class));
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result;
        if (grantResults.length > 0) {
            result = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The crop screen may return the location in a "uri" extra; otherwise the path of the
            // result's data URI is used.
            Uri uri = (data == null) ? null : (data.getData());
            String uriString;
            if (data != null && data.getExtras().containsKey("uri")) {
                uriString = data.getExtras().get("uri").toString();
            } else {
                uriString = uri.getPath();
            }
            RentOnGoLog.e("Path", uriString);
            // Removes every "file:" occurrence, so "file:/sdcard/x.jpg" becomes the path
            // "/sdcard/x.jpg".
            licenseFile = new File(uriString.replace("file:", ""));
            if (!licenseFile.exists()) {
                // A missing file has length 0, so this buffer starts empty and only the
                // content-resolver read below fills it.
                byte[] fileBytes = new byte[(int) licenseFile.length()];
                BufferedInputStream bis = null;
                InputStream inputStream = null;
                try {
                    //convert file into array of bytes
                    bis = new BufferedInputStream(new FileInputStream(licenseFile));
                } catch (FileNotFoundException e) {
                    try {
                        inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    } catch (Exception exp) {
                        Crashlytics.logException(exp);
                        exp.printStackTrace();
                        // Rethrown after logging; the outer catch then ends handling with no
                        // upload.
                        throw exp;
                    }
                }
                if (bis != null) {
                    bis.read(fileBytes, 0, fileBytes.length);
                    bis.close();
                } else if (inputStream != null) {
                    //convert file into array of bytes
                    try {
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len = 0;
                        // Copies in 1024-byte chunks until read returns -1. For example, 2500
                        // bytes takes reads of 1024, 1024 and 452.
                        while ((len = inputStream.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        fileBytes = byteBuffer.toByteArray();
                        inputStream.read(fileBytes, 0, fileBytes.length);
                        inputStream.close();
                    } catch (IOException exp) {
                        exp.printStackTrace();
                    }
                }
                if (licenseFile == null || !licenseFile.exists()) {
                    try {
                        // Marks the new file as a copy, so it is deleted once its upload ends, or
                        // at once when it is not uploaded.
                        isExistingFile = false;
                        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        long timeInMillis = System.currentTimeMillis();
                        // The copy goes into the external-storage root, named with the current
                        // milliseconds plus ".txt".
                        licenseFile = new File(dirPath, "/" + timeInMillis + ".txt");
                        FileOutputStream fos = new FileOutputStream(licenseFile);
                        fos.write(fileBytes);
                        fos.close();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            } else {
                isExistingFile = true;
            }
            // Only request code 10011 leads to an upload, tagged "dl". Otherwise a copy written
            // here is deleted.
            switch (requestCode) {
                case RentOnGoConstants.PROFILE_LICENSE_REQUEST:
                    uploadFile(licenseFile, "dl");
                    break;
                default:
                    if (!isExistingFile) {
                        licenseFile.delete();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadFile(File file, String type) {
        if (CommonUtil.checkDataConnection(getActivity())) {
            showAnimation(true);
            // The mobile number from the registration input goes to the upload task along with the
            // file and its tag.
            new FileUploadAsyncTask(this, file, type, ((SignInActivity)getActivity()).getRegisterUserInput().getMobileNum()).execute();
        } else {
            showAnimation(false);
            startActivity(new Intent(getActivity(), NoInternetActivity.class));
        }
    }

    @Override
    public void requestCompleted(String tag, Object response) {
        // Stops the animation that uploadFile started, whatever the tag or outcome.
        showAnimation(false);
        ApiCallback callback = (ApiCallback) response;
        // Only a successful "dl" callback is handled here. A null callback or any other status
        // does nothing beyond stopping the animation.
        if (tag.equals("dl") && callback != null &&
                callback.getStatusCode() == RentOnGoConstants.SUCCESS) {
            if(tag.equals("dl")) {
                // The response string is kept as the uploaded licence URL; Continue only checks it
                // for null.
                uploadedLicenseUrl = callback.getResponse();
                if(getActivity() != null){
                    CommonUtil.showToast(getActivity(), "DL uploaded successfully");
                }
                // Hides the upload button and shows the preview layout, the reverse of what Remove
                // does.
                licenseBtnLayout.setVisibility(View.GONE);
                licenseImageLayout.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(licenseFile)
                        .into(licenseImageView);
            }
            if(!isExistingFile) {
                licenseFile.delete();
            }
        }
    }

    @Override
    public void errorCallBack(String tag, Object errorObject) {
        // The progress animation stops for every error, but the toast is shown only for "dl",
        // whose copy is then deleted.
        showAnimation(false);
        if (tag.equals("dl")) {
            CommonUtil.showToast(getActivity(), "Something went wrong. Please try again");
            if(!isExistingFile) {
                licenseFile.delete();
            }
        }
    }

    @Override
    public void networkError(Context context, String tag, int errorCode) {
        super.networkError(context, tag, errorCode);
        showAnimation(false);
        // The superclass handles the network error first. Only a "dl" copy is deleted, and a file
        // that already existed is kept.
        if (tag.equals("dl") && !isExistingFile) {
            licenseFile.delete();
        }
    }
}

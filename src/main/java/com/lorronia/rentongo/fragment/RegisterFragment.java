/*
 * Collects a new user's name, email, date of birth, gender and profile photo during sign-in. It
 * writes them onto the host activity's registration input before swapping in UploadFragment. Every
 * access to that shared input casts the host to SignInActivity, so the fragment only works under
 * that activity. The photo comes either from a "google_image" URL argument, uploaded as soon as
 * the view is built, or from an image picked and cropped in ImageCropActivity. Both uploads report
 * to requestCompleted, which sets photoUrl, and Continue is refused until photoUrl is set by an
 * upload or by an existing image on the input.
 */
package com.lorronia.rentongo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.asyncTasks.FileUploadAsyncTask;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CircleImageView;
import com.lorronia.rentongo.views.CustomTextView;
import com.belrolio.imagecrop.activity.ImageCropActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Receives upload results through ApiResponse; requestCompleted does not check the request name,
 * so each reply is handled the same way.
 */
public class RegisterFragment extends SuperFragment implements ApiResponse {
    MaterialEditText nameEditText;
    MaterialEditText emailEditText;
    MaterialEditText dobEditText;
    ImageView maleImageView;
    ImageView femaleImageView;
    ImageView backImageView;
    LinearLayout maleLayout;
    LinearLayout femaleLayout;
    /**
     * "F", "M" or null; null until a gender layout is tapped.
     */
    String gender;
    CustomTextView continueTextView;
    CustomTextView uploadTextView;
    private CircleImageView profileImageView;
    View rootView;
    /**
     * Set when the input already has an image or an upload succeeds; Continue requires it to be
     * non-null.
     */
    String photoUrl;
    /**
     * Midnight local time of the picked day in epoch millis; it stays 0 until a date is chosen.
     */
    private long dobMillis;
    private RelativeLayout animationLayout;
    /**
     * Static, so the task outlives this fragment instance and onProfileImageClicked can still
     * cancel it.
     */
    private static FileUploadAsyncTask googleImageUploadTask;


    /**
     * Set to null after a successful upload, so a rebuilt view will not upload the Google image
     * again.
     */
    private Bundle arguments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        LogEntry.logEvent("Register", null, mTracker, true);
        // Views are looked up first because populateFields and setClickListeners both write to
        // them.
        initViews();
        populateFields();
        setClickListeners();
        uploadGoogleImage();
        return rootView;
    }

    private void uploadGoogleImage() {
        try {
            if (getActivity() != null) {
                // The upload is keyed by mobile number, so nothing is uploaded until the input has
                // one.
                if (((SignInActivity) getActivity()).getRegisterUserInput() != null && ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum() != null) {
                    if(arguments != null && arguments.containsKey("google_image")) {
                        String imageUrl = arguments.getString("google_image");
                        // An empty or invalid URL skips the upload, leaving the user to pick a
                        // photo by hand.
                        if(CommonUtil.isValidString(imageUrl)) {
                            googleImageUploadTask = new FileUploadAsyncTask(this, getActivity(), imageUrl, "customer-image", ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum());
                            googleImageUploadTask.execute();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    private void populateFields() {
        if (((SignInActivity) getActivity()).getRegisterUserInput() != null) {
            if (((SignInActivity) getActivity()).getRegisterUserInput().getName() != null) {
                nameEditText.setText(((SignInActivity) getActivity()).getRegisterUserInput().getName());
            }
            if (((SignInActivity) getActivity()).getRegisterUserInput().getEmail() != null) {
                emailEditText.setText(((SignInActivity) getActivity()).getRegisterUserInput().getEmail());
            }
            // Only the presence of an image is checked; the URL shown is built from a fixed
            // storage prefix and the mobile number, not read from the input.
            if (((SignInActivity) getActivity()).getRegisterUserInput().getCustomerImageUrl() != null) {
                photoUrl = "https://storage.example/customers/" + ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum() + "/customer-image.jpeg";
                CommonUtil.setUpImageNoCache(getActivity(), profileImageView, photoUrl, R.drawable.profile_holder);
            }
        }
    }

    private void initViews() {
        animationLayout = (RelativeLayout) rootView.findViewById(R.id.register_animation);
        uploadTextView = (CustomTextView) rootView.findViewById(R.id.upload_text_view);
        nameEditText = (MaterialEditText) rootView.findViewById(R.id.reg_name_edit_text);
        emailEditText = (MaterialEditText) rootView.findViewById(R.id.reg_email_edit_text);
        dobEditText = (MaterialEditText) rootView.findViewById(R.id.reg_date_edit_text);
        femaleImageView = (ImageView) rootView.findViewById(R.id.female_image_view);
        maleImageView = (ImageView) rootView.findViewById(R.id.male_image_view);
        femaleLayout = (LinearLayout) rootView.findViewById(R.id.female_linear_layout);
        maleLayout = (LinearLayout) rootView.findViewById(R.id.male_linear_layout);
        // The field survives while the view is rebuilt from the back stack, so the chosen gender's
        // highlighted icons are restored here.
        if (gender != null && !gender.equals("")) {
            if (gender.equals("F")) {
                maleImageView.setImageDrawable(getResources().getDrawable(R.drawable.male_unclicked));
                femaleImageView.setImageDrawable(getResources().getDrawable(R.drawable.female_clicked));
            } else {
                maleImageView.setImageDrawable(getResources().getDrawable(R.drawable.gender_male_clicked));
                femaleImageView.setImageDrawable(getResources().getDrawable(R.drawable.gender_female_unclicked));
            }
        }
        continueTextView = (CustomTextView) rootView.findViewById(R.id.continue_text_view);
        profileImageView = (CircleImageView) rootView.findViewById(R.id.reg_person_image_view);
        backImageView = (ImageView) rootView.findViewById(R.id.back_reg_layout);
    }

    private void setClickListeners() {
        continueTextView.setOnClickListener(view -> onContinueClicked(view));
        femaleLayout.setOnClickListener(view -> onFemaleClicked(view));
        maleLayout.setOnClickListener(view -> onMaleClicked(view));
        dobEditText.setOnClickListener(view -> onDobClicked(view));
        backImageView.setOnClickListener(view -> onBackClicked(view));
        profileImageView.setOnClickListener(view -> onProfileImageClicked(view));
    }

    private void onContinueClicked(View view) {
        // Checks run in order and stop at the first failure, so only one error is shown per tap.
        if (!CommonUtil.isValidString(nameEditText.getText().toString())) {
            nameEditText.setError("Enter your name");
        } else if (!CommonUtil.isEmailValid(emailEditText.getText().toString())) {
            emailEditText.setError("Enter valid Email ID");
        } else if (dobEditText.getText().toString().equals("")) {
            dobEditText.setError("Enter valid dob");
        } else if (gender == null) {
            CommonUtil.showToast(getActivity(), "Select your gender");
        } else if (photoUrl == null) {
            CommonUtil.showToast(getActivity(), "Upload your photo");
        } else {
            ((SignInActivity) getActivity()).getRegisterUserInput().setName(nameEditText.getText().toString());
            ((SignInActivity) getActivity()).getRegisterUserInput().setEmail(emailEditText.getText().toString());
            ((SignInActivity) getActivity()).getRegisterUserInput().setDob(dobMillis);
            ((SignInActivity) getActivity()).getRegisterUserInput().setGender(gender);
            UploadFragment uploadFragment = new UploadFragment();
            // Adding to the back stack lets back navigation return here with the fields still
            // filled.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_sign_in, uploadFragment).addToBackStack("Upload").commit();
        }
    }

    private void onFemaleClicked(View view) {
        gender = "F";
        maleImageView.setImageDrawable(getResources().getDrawable(R.drawable.male_unclicked));
        femaleImageView.setImageDrawable(getResources().getDrawable(R.drawable.female_clicked));
    }

    private void onMaleClicked(View view) {
        gender = "M";
        maleImageView.setImageDrawable(getResources().getDrawable(R.drawable.gender_male_clicked));
        femaleImageView.setImageDrawable(getResources().getDrawable(R.drawable.gender_female_unclicked));
    }

    private void onDobClicked(View view) {
        showDatePicker();
    }

    private void onBackClicked(View view) {
        // Pops only when an entry exists, so the first screen is not removed.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void onProfileImageClicked(View view) {
        try {
            // Cancels a Google image upload that has not finished, so its late result cannot
            // replace the photo about to be picked.
            if(googleImageUploadTask != null && googleImageUploadTask.getStatus() != null && (googleImageUploadTask.getStatus().equals(AsyncTask.Status.RUNNING) || googleImageUploadTask.getStatus().equals(AsyncTask.Status.PENDING))) {
                googleImageUploadTask.cancel(true);
            }
            if (CommonUtil.checkDataConnection(getActivity())) {
                Intent crop = new Intent(getActivity(), ImageCropActivity.class);
                crop.putExtra("folderName", "rentongo");
                crop.putExtra("thumbnail", true);
                crop.putExtra("imageName", "userimage");
                crop.putExtra("Content_Provider", "com.lorronia.rentongo");
                crop.putExtra("crop_enabled", true);
                // Request code 1010 is the one onActivityResult matches to take the cropped image.
                startActivityForResult(crop, 1010);
            } else {
                setAnimationVisible(false);
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            RentOnGoLog.printStackTrace(ex);
        }
    }

    private void setAnimationVisible(boolean isVisible) {
        if (animationLayout == null) {
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.register_animation);
        }
        if (isVisible) {
            animationLayout.setVisibility(View.VISIBLE);
        } else {
            animationLayout.setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        try {
            if (null != getActivity()) {
                Calendar calendar = new GregorianCalendar();
                // Latest selectable date of birth is 18 years ago
                calendar.add(Calendar.YEAR, -18);
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_dob, null, false);
                final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                // Disables later dates in the picker, so the chosen birth date is at least 18
                // years back.
                datePicker.setMaxDate(calendar.getTimeInMillis());
                AlertDialog.Builder datePickerDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                datePickerDialog.setView(dialogView);
                datePickerDialog.setCancelable(true);
                datePickerDialog.setPositiveButton("Done", (dialog, whichButton) -> onDateSet(datePicker, dialog, whichButton));
                if (!getActivity().isFinishing()) {
                    datePickerDialog.show();
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onDateSet(DatePicker datePicker, DialogInterface dialog, int whichButton) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker and Calendar both count months from zero, so no shift is needed; only the log
        // line adds 1.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        // The field shows day/month/year text, while dobMillis keeps the same instant for the
        // input.
        String dob = CommonUtil.convertDate(calendar.getTimeInMillis(), "dd/MM/yyyy");
        dobEditText.setText(dob);
        dobMillis = calendar.getTimeInMillis();
        RentOnGoLog.e("DATE SELECTED ", datePicker.getDayOfMonth() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getYear());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RentOnGoLog.e("TAG", "TAggggg");
        // A cancelled picker usually returns null data, and then nothing happens.
        if (requestCode == 1010 && data != null) {
            if (data.getExtras().containsKey("thumbnail")) {
                String fileName = data.getExtras().get("thumbnail").toString();
                // The extra may carry a "file:" URI prefix, which is stripped to get a plain path;
                // for example "file:/a/b.jpg" becomes "/a/b.jpg".
                File imageFile = new File(fileName.replace("file:", ""));
                // A missing file is ignored without any message.
                if(imageFile.exists()) {
                    uploadImage(imageFile);
                }
            }
        }
    }

    private void uploadImage(File imageFile) {
        if (getActivity() != null) {
            if (CommonUtil.checkDataConnection(getActivity())) {
                if (((SignInActivity) getActivity()).getRegisterUserInput() != null && ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum() != null) {
                    FileUploadAsyncTask imageUploadTask = new FileUploadAsyncTask(this, imageFile, "customer-image", ((SignInActivity) getActivity()).getRegisterUserInput().getMobileNum());
                    // The thread pool lets this upload run alongside other AsyncTasks instead of
                    // waiting in the default serial queue.
                    imageUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    setAnimationVisible(true);
                }
            } else {
                setAnimationVisible(false);
                Intent intent = new Intent(getActivity(), NoInternetActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void requestCompleted(String requestName, Object response) {
        try {
            if (getActivity() != null) {
                // Hides the spinner for any reply before checking it; a response that is not an
                // ApiCallback throws at the cast and is caught below.
                setAnimationVisible(false);
                ApiCallback res = (ApiCallback) response;
                if (res != null) {
                    // Only a SUCCESS status updates the photo; other statuses leave the old image
                    // and photoUrl in place.
                    if (res.getStatusCode() == RentOnGoConstants.SUCCESS) {
                        // NO_CACHE makes Picasso reload even when the returned URL matches an
                        // image it already showed.
                        Picasso.with(getActivity()).load(res.getResponse()).memoryPolicy(MemoryPolicy.NO_CACHE).into(profileImageView);
                        photoUrl = res.getResponse();
                        arguments = null;
                        uploadTextView.setVisibility(View.GONE);
                        if (getActivity() != null && ((SignInActivity) getActivity()).getRegisterUserInput() != null) {
                            ((SignInActivity) getActivity()).getRegisterUserInput().setCustomerImageUrl("http//s3/image.jpg");
                        }
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String requestName, Object response) {
        // Any failed upload only hides the spinner; photoUrl keeps its previous value.
        setAnimationVisible(false);
    }

}

/*
 * Reads the action type in onCreate and shows SignInFragment. The fragments share state through
 * this activity's public fields and the registerUserInput accessors.
 */
package com.lorronia.rentongo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.fragment.SignInFragment;
import com.lorronia.rentongo.model.RegisterUserInput;

/**
 * Hosts the sign-in and registration steps in frame_sign_in. The fragments route by actionType,
 * read from the "signInActionType" extra, and return RESULT_OK to the caller themselves.
 */
public class SignInActivity extends SuperActivity {

    /**
     * Null when the launching intent has no signInActionType extra; it is read again on every
     * onCreate, including after recreation.
     */
    public String actionType;
    /**
     * The document pager, set by UploadFragment and read by LicenseFragment.
     */
    public ViewPager viewPager;
    /**
     * Stays null until SignInFragment sets it for a new customer after the OTP check.
     */
    private RegisterUserInput registerUserInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        actionType = getIntent().getStringExtra("signInActionType");
        // Only on a fresh start; after recreation the fragment manager restores whichever step was
        // showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_sign_in, new SignInFragment()).commit();
        }
    }

    public RegisterUserInput getRegisterUserInput() {
        return registerUserInput;
    }

    public void setRegisterUserInput(RegisterUserInput registerUserInput) {
        this.registerUserInput = registerUserInput;
    }
}

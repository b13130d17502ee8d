/*
 * Hosts a two-step document upload screen: a ViewPager filled by UploadDocumentPagerAdapter,
 * linked to a StepperIndicator and a "Step x of 2" label. The back button moves one page back, and
 * on the first page pops the activity's back stack. initViews hands the ViewPager to
 * SignInActivity so the activity can move between pages, and showAnimation shows or hides a
 * loading overlay held in a static field.
 */
package com.lorronia.rentongo.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoualy.stepperindicator.StepperIndicator;
import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.adapter.UploadDocumentPagerAdapter;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.crashlytics.android.Crashlytics;

public class UploadFragment extends SuperFragment {

    private View rootView;
    /**
     * Public and also stored on SignInActivity, so code outside the fragment can change the
     * current page.
     */
    public ViewPager viewPager;
    private StepperIndicator stepperIndicator;
    private UploadDocumentPagerAdapter pagerAdapter;
    private ImageView backButton;
    private TextView stepText;
    /**
     * Static, so it is shared by all instances; each initViews call points it at that instance's
     * layout.
     */
    private static RelativeLayout animationLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload, container, false);
        initViews();
        setListeners();
        setUpViewPager();
        return rootView;
    }

    private void setUpViewPager() {
        try {
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            pagerAdapter = new UploadDocumentPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps pages up to two positions from the current one alive, so moving between steps
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(2);
            stepperIndicator.setViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 is step 1; every other position is labelled step 2.
                    if (position == 0) {
                        stepText.setText("Step 1 of 2");
                    } else {
                        stepText.setText("Step 2 of 2");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        if (viewPager != null) {
            // True on any page after the first; on the first page the back button leaves the
            // fragment instead.
            if ((viewPager.getCurrentItem() - 1) != -1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else {
                // Pops only when the activity's back stack has an entry, so on an empty stack the
                // button does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void initViews() {
        try {

            backButton = (ImageView) rootView.findViewById(R.id.back_upload_layout);
            stepText = (TextView) rootView.findViewById(R.id.step_text_view);
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.upload_animation);

            stepperIndicator = (StepperIndicator) rootView.findViewById(R.id.stepper_indicator);
            viewPager = (ViewPager) rootView.findViewById(R.id.stepper_view_pager);
            ((SignInActivity) getActivity()).viewPager = this.viewPager;
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Requires onCreateView to have run, because the null fallback looks the overlay up in
     * rootView.
     */
    public void showAnimation(boolean show) {
        if (animationLayout == null) {
            animationLayout = (RelativeLayout) rootView.findViewById(R.id.upload_animation);
        }
        if (show) {
            animationLayout.setVisibility(View.VISIBLE);
        } else {
            animationLayout.setVisibility(View.GONE);
        }
    }
}

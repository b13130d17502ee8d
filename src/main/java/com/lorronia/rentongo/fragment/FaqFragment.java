/*
 * Shows the three-tab FAQ screen. On view creation it logs an analytics event, sets the host
 * activity's toolbar title, reads the first stored RentOnGoDesc record and hands it to the host
 * activity, then builds a ViewPager of general, commute and travel pages linked to a TabLayout.
 * The general and travel pages read their text from the host activity's rentongoDesc field, so
 * that field must be set before those pages build their views. The host is recognised by type
 * checks against CommuteActivity, LandingActivity and TravelActivity, and any other host gets no
 * title and no record. While started inside LandingActivity it shows the toolbar and hides the
 * hamburger, and onStop reverses both.
 */
package com.lorronia.rentongo.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.model.RentOnGoDesc;
import com.lorronia.rentongo.util.LogEntry;
import com.lorronia.rentongo.util.RentOnGoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FaqFragment extends SuperFragment {
    /**
     * The first stored record, or null when none is stored or loading failed.
     */
    private RentOnGoDesc rentongoDesc;
    /**
     * Child manager passed to the pager adapter, so the tab pages are nested inside this fragment
     * rather than the activity.
     */
    private FragmentManager childFragmentManager;
    private ViewPager viewPager;
    private View rootView;

    public FaqFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try{
            rootView = inflater.inflate(R.layout.fragment_faq, container, false);
            LogEntry.logEvent("Faq", null, mTracker, true);
            updateToolbarTitle();
            // Runs before setupTabs so the record is already on the host activity when the tab
            // pages look for it.
            loadRentongoDesc();
            setupTabs();
        }catch (Exception e){
            // A failure is only logged and rootView is still returned. If inflation itself failed,
            // that is the value from an earlier creation, or null the first time.
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    /**
     * Each of the three host types gets the same string; any other host keeps its current title.
     */
    private void updateToolbarTitle(){
        if(getActivity() instanceof CommuteActivity){
            ((CommuteActivity)getActivity()).setToolbarText(getResources().getString(R.string.faq));
        }else if(getActivity() instanceof LandingActivity){
            ((LandingActivity)getActivity()).setToolbarText(getResources().getString(R.string.faq));
        }else if(getActivity() instanceof TravelActivity){
            ((TravelActivity)getActivity()).setToolbarText(getResources().getString(R.string.faq));
        }
    }

    private void loadRentongoDesc() {
        try{
            // A ClassCastException from this cast, like any other failure here, is caught below
            // and leaves rentongoDesc null.
            ArrayList<RentOnGoDesc> rentOnGoDescs = (ArrayList<RentOnGoDesc>) new RentOnGoDesc().listAll();
            if(rentOnGoDescs != null && rentOnGoDescs.size() > 0){
                // Only the first record is used. With an empty list nothing is passed on, and the
                // host's field keeps whatever it already held.
                rentongoDesc = rentOnGoDescs.get(0);
                //pass to respective activity
                if(getActivity() instanceof CommuteActivity){
                    ((CommuteActivity)getActivity()).rentongoDesc = rentongoDesc;
                }else if (getActivity() instanceof LandingActivity){
                    ((LandingActivity)getActivity()).rentongoDesc = rentongoDesc;
                }else if(getActivity() instanceof TravelActivity){
                    ((TravelActivity)getActivity()).rentongoDesc = rentongoDesc;
                }
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            // For LandingActivity only, the toolbar is shown and the hamburger hidden while this
            // screen is started; onStop undoes both.
            if(getActivity() instanceof LandingActivity){
                ((LandingActivity)getActivity()).hideToolBar(false);
                ((LandingActivity)getActivity()).hideHamburger(true);
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setupTabs() {
        try{
            childFragmentManager = getChildFragmentManager();
            // The pager must be found before setupViewPager sets its adapter. The TabLayout then
            // builds one tab per adapter page, titled by getPageTitle.
            viewPager = (ViewPager) rootView.findViewById(R.id.faq_viewpager);
            setupViewPager();
            TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.faq_tabs);
            tabLayout.setupWithViewPager(viewPager);
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void setupViewPager(){
        try{
            // The order of addFragment calls fixes the tab order: position 0 is general, 1 is
            // commute and 2 is travel.
            FaqPagerAdapter adapter = new FaqPagerAdapter(childFragmentManager);
            adapter.addFragment(new FaqGeneralFragment(), getActivity().getResources().getString(R.string.general));
            adapter.addFragment(new FaqCommuteFragment(), getActivity().getResources().getString(R.string.commute));
            adapter.addFragment(new FaqTravelFragment(), getActivity().getResources().getString(R.string.travel));
            viewPager.setAdapter(adapter);
        }catch (Resources.NotFoundException e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try{
            // Reverses the LandingActivity toolbar changes made in onStart.
            if(getActivity() instanceof LandingActivity){
                ((LandingActivity)getActivity()).hideToolBar(true);
                ((LandingActivity)getActivity()).hideHamburger(false);
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Pager adapter holding the FAQ tabs and their titles
     */
    private class FaqPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel to titles: the same index pairs a page with its tab title, and addFragment
         * keeps both lists the same length.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        FaqPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added at that position. Valid positions run from 0 to
            // getCount() - 1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * All pages are added before the adapter is set on the pager, because no
         * notifyDataSetChanged call announces later additions.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

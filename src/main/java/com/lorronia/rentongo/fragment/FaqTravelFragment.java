/*
 * Shows the travel FAQ as a vertical list. The travel HTML from the host activity's rentongoDesc
 * is converted to plain text, cut into items at each blank line and shown through FaqAdapter.
 * setupRecyclerView runs first because loadFaqs sets its adapter on the RecyclerView found there.
 */
package com.lorronia.rentongo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.adapter.FaqAdapter;
import com.lorronia.rentongo.util.RentOnGoLog;

/**
 * A simple {@link Fragment} subclass.
 */
public class FaqTravelFragment extends SuperFragment {
    private RecyclerView recyclerView;
    private FaqAdapter adapter;
    private View rootView;
    private  String faqItems[];

    public FaqTravelFragment() {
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
            rootView = inflater.inflate(R.layout.fragment_faq_travel, container, false);
            setupRecyclerView();
            loadFaqs();
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }

    private void loadFaqs(){
        try{
            // Stays empty for a host that is none of CommuteActivity, LandingActivity or
            // TravelActivity.
            String faqs = "";
            if(getActivity() instanceof CommuteActivity){
                // A null rentongoDesc on the host throws here; the catch below only logs it, so
                // the list stays empty.
                faqs = ((CommuteActivity)getActivity()).rentongoDesc.getTravel_faqs();
            }else if(getActivity() instanceof LandingActivity){
                faqs = ((LandingActivity)getActivity()).rentongoDesc.getTravel_faqs();
            }else if(getActivity() instanceof TravelActivity){
                faqs = ((TravelActivity)getActivity()).rentongoDesc.getTravel_faqs();
            }
            // Paragraph markup comes out of fromHtml followed by blank lines. For example,
            // "<p>X</p><p>Y</p>" becomes "X\n\nY\n\n".
            faqs = Html.fromHtml(faqs).toString();
            // For the example above the result is {"X", "Y"}, because split drops trailing empty
            // strings. Empty text gives a single empty item.
            faqItems = faqs.split("\n\n");
            adapter = new FaqAdapter(getActivity(), faqItems);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Setup Recyclerview for TRAVEL FAQ's
     */
    private void setupRecyclerView(){
        try{
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_faq_travel);
            // Without a layout manager the RecyclerView shows no items; LinearLayoutManager places
            // them one under another.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }
}

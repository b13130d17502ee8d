/*
 * Lists the commute FAQs that the host activity holds as HTML, one recycler row per block of text.
 * onCreateView sets up the recycler first, and then loadFaqs converts and splits the text and
 * attaches a FaqAdapter.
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

public class FaqCommuteFragment extends SuperFragment {
    private RecyclerView faqRecycler;
    private View rootView;
    private String[] faqItems;
    private FaqAdapter faqAdapter;

    public FaqCommuteFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_faq_commute, container, false);
            // The recycler must be set up first, because loadFaqs attaches the adapter to
            // faqRecycler.
            setupRecycler();
            loadFaqs();
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
        return rootView;
    }
    
    /**
     * Reads the FAQ HTML from whichever of the three known activity types hosts this fragment; any
     * other host leaves the text empty. The HTML becomes plain text that is cut at each blank
     * line, so text reading "Q1\nA1\n\nQ2\nA2" gives two items.
     */
    private void loadFaqs(){
        try{
            String commuteFaqText = "";
            if (getActivity() instanceof CommuteActivity) {
                commuteFaqText = ((CommuteActivity) getActivity()).rentongoDesc.getCommute_faqs();
            } else if (getActivity() instanceof LandingActivity) {
                commuteFaqText = ((LandingActivity) getActivity()).rentongoDesc.getCommute_faqs();
            } else if (getActivity() instanceof TravelActivity) {
                commuteFaqText = ((TravelActivity) getActivity()).rentongoDesc.getCommute_faqs();
            }

            faqItems = Html.fromHtml(commuteFaqText).toString().split("\n\n");

            faqAdapter = new FaqAdapter(getActivity(), faqItems);

            faqRecycler.setAdapter(faqAdapter);
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }
    
    private void setupRecycler(){
        try{
            faqRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_faq_commute);
            faqRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }
}

/*
 * Supplies a fragment whose view is only the fragment_usel_location layout, inflated without
 * attaching it to the container because the fragment manager attaches it itself.
 */
package com.lorronia.rentongo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;

public class UselLocationFragment extends SuperFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_usel_location, container, false);
            return view;
        }
}

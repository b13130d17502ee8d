/*
 * Gives UploadFragment's pager a LicenseFragment at position 0 and an AddressProofFragment at any
 * other position, with a fixed count of two.
 */
package com.lorronia.rentongo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorronia.rentongo.fragment.AddressProofFragment;
import com.lorronia.rentongo.fragment.LicenseFragment;

/**
 * The two registration document steps of UploadFragment: the driving licence, then the address
 * proof.
 */
public class UploadDocumentPagerAdapter extends FragmentPagerAdapter {

    public UploadDocumentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new LicenseFragment();
        }
        return new AddressProofFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}

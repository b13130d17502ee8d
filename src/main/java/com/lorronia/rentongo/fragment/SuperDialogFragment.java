package com.lorronia.rentongo.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Base class for dialog fragments.
 */

public class SuperDialogFragment extends DialogFragment {

}

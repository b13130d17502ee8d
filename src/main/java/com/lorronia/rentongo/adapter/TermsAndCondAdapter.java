/*
 * Lists terms lines from one of two sources. The commute constructor supplies an ArrayList with a
 * CommuteConfirmationFragment, and the travel constructor supplies a String array with a
 * TravelConfirmationFragment. Whichever fragment field is non-null picks the source on bind. Each
 * bind also toggles that fragment's termsView: it becomes invisible when the last row binds and
 * visible when any other row binds. Exceptions thrown during binding are logged and the row is
 * left as is.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.fragment.CommuteConfirmationFragment;
import com.lorronia.rentongo.fragment.TravelConfirmationFragment;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;

import java.util.ArrayList;

public class TermsAndCondAdapter extends RecyclerView.Adapter<TermsAndCondAdapter.TermsViewHolder> {
    Context context;
    /**
     * Set only by the list constructor. The array constructor leaves it null.
     */
    CommuteConfirmationFragment commuteFragment;
    /**
     * Set only by the array constructor, and its presence selects the array branch in
     * onBindViewHolder.
     */
    TravelConfirmationFragment travelFragment;
    String[] termsArray;
    ArrayList<String> termsList;
    View inflatedView;

    public TermsAndCondAdapter(Context context, ArrayList<String> termsList, CommuteConfirmationFragment commuteFragment) {
        this.context = context;
        this.termsList = termsList;
        this.commuteFragment = commuteFragment;
    }

    public TermsAndCondAdapter(Context context, String[] termsArray, TravelConfirmationFragment travelFragment) {
        this.context = context;
        this.termsArray = termsArray;
        this.travelFragment = travelFragment;
    }

    @Override
    public TermsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.layout_terms_confition, parent, false);
        TermsViewHolder viewHolder = new TermsViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TermsViewHolder holder, final int position) {
        try {
            // With the array constructor commuteFragment is null, so the inner checks always
            // toggle the travel fragment's view.
            if (travelFragment != null) {
                if (termsArray != null && termsArray.length > 0) {
                    if (termsArray[position] != null) {
                        holder.termsView.setText(termsArray[position]);
                    }
                    // With 5 terms, binding row 4 hides the fragment's termsView and binding rows
                    // 0 to 3 shows it. Rows bind as they scroll, so the visible state follows the
                    // row bound last.
                    if (position == termsArray.length - 1) {
                        if (commuteFragment != null) {
                            commuteFragment.termsView.setVisibility(View.INVISIBLE);
                        } else
                            travelFragment.termsView.setVisibility(View.INVISIBLE);
                    } else {
                        if (commuteFragment != null) {
                            commuteFragment.termsView.setVisibility(View.VISIBLE);
                        } else
                            travelFragment.termsView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The list branch uses commuteFragment directly, because only the list constructor
                // reaches this branch.
                if (termsList != null && termsList.size() > 0) {
                    if (termsList.get(position) != null) {
                        holder.termsView.setText(termsList.get(position));
                    }
                    if (position == termsList.size() - 1) {
                        commuteFragment.termsView.setVisibility(View.INVISIBLE);
                    } else
                        commuteFragment.termsView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public int getItemCount() {
        // The array is checked first and the list second. Each constructor sets only one of them.
        if (termsArray != null && termsArray.length > 0) {
            return termsArray.length;
        } else if (termsList != null && termsList.size() > 0) {
            return termsList.size();
        }
        return 0;
    }

    /**
     * Holds the single text view used for one terms line.
     */
    public class TermsViewHolder extends RecyclerView.ViewHolder {
        CustomTextView termsView;

        public TermsViewHolder(View itemView) {
            super(itemView);
            termsView = itemView.findViewById(R.id.commute_terms_text_view);
        }
    }
}

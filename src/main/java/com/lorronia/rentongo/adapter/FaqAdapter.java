/*
 * Shows FAQ questions from a flat string array in which row n takes its question from index 2n and
 * its answer from index 2n+1. On the first tap it builds a single AlertDialog around an AlertFaq
 * view and then reuses it for every later tap. Each tap refills the dialog with the row's pair and
 * shows it only when the host is a LandingActivity, CommuteActivity or TravelActivity that is not
 * finishing.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.alerts.AlertFaq;
import com.lorronia.rentongo.util.RentOnGoLog;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder>{
    private View inflatedView;
    private Context context;
    private String[] qnaItems;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Guards createDialog so that the dialog and its view are built once and shared by all rows.
     */
    private boolean dialogCreated;
    private View dialogView;
    private AlertFaq faqView;

    public FaqAdapter(Context context, String[] qnaItems) {
        this.context = context;
        this.qnaItems = qnaItems;
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.recycler_faq, parent, false);
        FaqHolder viewHolder = new FaqHolder(inflatedView);
        return viewHolder;
    }

    private void createDialog() {
       try {
           faqView = new AlertFaq(context);
           dialogView = faqView.getView();
           dialogBuilder = new AlertDialog.Builder(context);
           dialogBuilder.setView(dialogView);
           dialog = dialogBuilder.create();
           // Lets a tap outside the dialog dismiss it.
           dialog.setCanceledOnTouchOutside(true);
       }catch (Exception e){
           RentOnGoLog.printStackTrace(e);
       }
    }

    @Override
    public void onBindViewHolder(FaqHolder holder, final int position) {
        try {
            // Row 3 reads index 6 for its question. Its answer at index 7 is read only on tap.
            if (qnaItems != null && qnaItems[(position * 2)] != null) {
                holder.questionView.setText(qnaItems[(position * 2)]);
            }
            holder.faqLayout.setOnClickListener(v -> {
                showFaq(position, v);
            });
        }catch(Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void showFaq(int position, View v) {
       // The dialog is created lazily on the first tap, not when the adapter is built.
       if(!dialogCreated){
           createDialog();
           dialogCreated = true;
       }
       // items are stored as question/answer pairs
       faqView.setQnAns(qnaItems[(position*2)],qnaItems[(position*2)+1]);
       // The isFinishing check keeps the dialog from showing on an activity that is closing. A
       // host of any other type never shows it.
       if(context instanceof LandingActivity) {
           if(!((LandingActivity)context).isFinishing())
               dialog.show();
       } else if(context instanceof CommuteActivity) {
           if(!((CommuteActivity)context).isFinishing())
               dialog.show();
       } else if(context instanceof TravelActivity) {
           if(!((TravelActivity)context).isFinishing())
               dialog.show();
       }

    }

    @Override
    public int getItemCount() {
        if (qnaItems != null && qnaItems.length > 0) {
            // Integer division drops a trailing unpaired element, so an array of 7 strings gives 3
            // rows.
            return qnaItems.length / 2;
        }
        return 0;
    }

    class FaqHolder extends RecyclerView.ViewHolder {
        private TextView questionView;
        private LinearLayout faqLayout;
        public FaqHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.recycler_faq_txt);
            faqLayout = itemView.findViewById(R.id.linear_faq);
        }
    }

}

/*
 * Binds wallet transaction records to RecyclerView rows, one row per WalletHistory entry, filling
 * in the order id, date and time, description and a signed amount. refresh swaps in a whole new
 * list and triggers a full rebind, and a null or empty list shows no rows. Each holder looks up
 * its row views through the view most recently inflated in onCreateViewHolder, so inflation and
 * holder construction must stay paired.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.model.WalletHistory;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;

import java.util.ArrayList;

/**
 * Adapter class for wallet history. Data is shown in this list.
 */
public class WalletHistoryAdapter  extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHolder> {

    /**
     * Holds the view just inflated. WalletHolder's field initializers read it, so it must be
     * assigned before each new WalletHolder is built.
     */
    private View inflatedView;
    Context context;
    ArrayList<WalletHistory> historyItems;

    public WalletHistoryAdapter(Context context, ArrayList<WalletHistory> historyItems) {
        this.context = context;
        this.historyItems = historyItems;
    }

    @Override
    public WalletHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.layout_wallet_history, parent, false);

        return new WalletHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(WalletHolder holder, int position) {

        try {
            if(historyItems != null && historyItems.get(position) != null) {

                // A zero order id, date or amount counts as absent, and its field is left empty.
                if(historyItems.get(position).getOrderId() != 0) {
                    holder.orderIdText.setText(""+historyItems.get(position).getOrderId());
                } else {
                    holder.orderIdText.setText("");
                }

                if(historyItems.get(position).getWalletAddedDate() != 0) {
                    // The day is read as "dd" text and parsed, so "05" becomes 5 before
                    // CommonUtil.formateNumber formats it. The row then reads as that day, a
                    // space, the short month name, a comma and the 12-hour time.
                    long day = Long.parseLong(CommonUtil.convertDate(historyItems.get(position).getWalletAddedDate(), "dd"));
                    String month = " " + CommonUtil.convertDate(historyItems.get(position).getWalletAddedDate(), "MMM");
                    String date = CommonUtil.formateNumber(day) + month;
                    String time = CommonUtil.convertDate(historyItems.get(position).getWalletAddedDate(), "hh:mm a");

                    holder.dateText.setText(date + ", " + time);
                } else {
                    holder.dateText.setText("");
                }

                if(historyItems.get(position).getTransactionDetails() != null) {
                    holder.descText.setText(historyItems.get(position).getTransactionDetails());
                } else {
                    holder.descText.setText("");
                }

                // A "Cr" type in any letter case gets a plus sign and every other type gets a
                // minus, so an amount of 50 with type "cr" shows "+ Rs 50". A zero amount or a
                // missing type clears the field.
                if(historyItems.get(position).getAmount() != 0 && historyItems.get(position).getTransactionType() != null) {

                    if(historyItems.get(position).getTransactionType().equalsIgnoreCase("Cr")) {
                        holder.amountText.setText("+ Rs " + historyItems.get(position).getAmount());
                    } else {
                        holder.amountText.setText("- Rs " + historyItems.get(position).getAmount());
                    }
                } else {
                    holder.amountText.setText("");
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public int getItemCount() {

        if(historyItems != null && historyItems.size() > 0)
            return historyItems.size();
        return 0;
    }

    /**
     * Replaces the list reference instead of copying its entries, then redraws every row. Passing
     * null makes getItemCount return 0, so no rows are shown.
     */
    public void refresh(ArrayList<WalletHistory> walletHistory) {
        try {
            this.historyItems = walletHistory;
            notifyDataSetChanged();
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }


    public class WalletHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run right after super(itemView), and at that point inflatedView is
         * the same view as itemView.
         */
        TextView orderIdText = inflatedView.findViewById(R.id.order_id_text_view);
        TextView descText = inflatedView.findViewById(R.id.history_desc_text_view);
        TextView dateText = inflatedView.findViewById(R.id.history_date_text_view);
        TextView amountText = inflatedView.findViewById(R.id.history_amount_text_view);

        public WalletHolder(View itemView) {
            super(itemView);

        }
    }
}

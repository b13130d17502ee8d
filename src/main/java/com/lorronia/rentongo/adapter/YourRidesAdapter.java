/*
 * Lists a user's rides from a merged list of RideMergedModel entries, showing each ride's name,
 * booking id, status badge, commute or travel type, and start date and time. The separate Rides
 * and TravelRideData lists are used only on a click. A tap looks for the original record whose
 * order id and ride purpose match the merged row, then asks YourRidesFragment to open the dialog
 * for that record's status. A row whose record is not found in either list opens no dialog,
 * because the status lookup throws and the exception is only logged.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.fragment.YourRidesFragment;
import com.lorronia.rentongo.model.MyRidesRes.Rides;
import com.lorronia.rentongo.model.MyRidesRes.TravelRideData;
import com.lorronia.rentongo.model.RideMergedModel;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;

import java.util.ArrayList;

/**
 * List is shown in this adapter class. The adapter set the data in the recycler view item.
 */
public class YourRidesAdapter extends RecyclerView.Adapter<YourRidesAdapter.RideViewHolder> {

    private Context context;
    /**
     * Holds the view just inflated. RideViewHolder's field initializers look up every child view
     * through it, so it must be set right before each holder is created.
     */
    private View inflatedView;
    ArrayList<RideMergedModel> mergedRides;
    ArrayList<TravelRideData> travelRides;
    ArrayList<Rides> rides;
    YourRidesFragment fragment;

    public YourRidesAdapter(Context context, ArrayList<RideMergedModel> merged, ArrayList<Rides> rides, ArrayList<TravelRideData> travelRides, YourRidesFragment fragment) {
        this.context = context;
        this.mergedRides = merged;
        this.travelRides = travelRides;
        this.rides = rides;
        this.fragment = fragment;
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.recycler_your_rides, parent, false);
        return new RideViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RideViewHolder holder, final int position) {

        try {
            // Each field is written only when its value is present; for example, an order id of 0
            // leaves the booking id text as it was.
            if(mergedRides != null && mergedRides.size() > 0) {
                if(mergedRides.get(position) != null) {

                    if(mergedRides.get(position).getProductName() != null) {
                        holder.productNameText.setText(mergedRides.get(position).getProductName());
                    }

                    if(mergedRides.get(position).getOrderId() != 0) {
                        // Html.fromHtml renders the label in bold while the id stays in regular
                        // weight.
                        Spanned bookId = Html.fromHtml("<b>Booking ID: </b> "+mergedRides.get(position).getOrderId());
                        holder.bookingIdText.setText(bookId);
                    }

                    if(mergedRides.get(position).getRideStatus() != null) {
                        // Status codes map to a label and a badge color: EN is Completed, CL and
                        // CU are both Cancelled, ST is Ongoing and UP is Upcoming. Any other code
                        // changes neither the label nor the color.
                        switch (mergedRides.get(position).getRideStatus()) {

                            case "EN":
                                holder.statusText.setText("Completed");
                                holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.grey_completed));
                                break;

                            case "CL":
                            case "CU":
                                holder.statusText.setText("Cancelled");
                                holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.red_canceled));
                                break;

                            case "ST":
                                holder.statusText.setText("Ongoing");
                                holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.green_ongoing));
                                break;

                            case "UP":
                                holder.statusText.setText("Upcoming");
                                holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.orange_upcoming));
                                break;
                        }
                    }

                    if(mergedRides.get(position).getRidePurpose() != null) {
                        // Only the purpose "CM" reads as Commute; every other non-null purpose,
                        // including "TR", is labelled Travel.
                        if (mergedRides.get(position).getRidePurpose().equals("CM")) {
                            holder.bookingTypeText.setText("Commute");
                        } else {
                            holder.bookingTypeText.setText("Travel");
                        }
                    }

                    if(mergedRides.get(position).getStartDate() != 0) {
                        // The date is built from three formatted pieces: the "dd" day parsed to a
                        // number and passed through CommonUtil.formateNumber, then a space and the
                        // short month name, then a comma, a space and the four-digit year.
                        long day = Long.parseLong(CommonUtil.convertDate(mergedRides.get(position).getStartDate(), "dd"));
                        String month = " " + CommonUtil.convertDate(mergedRides.get(position).getStartDate(), "MMM");
                        String year = " " + CommonUtil.convertDate(mergedRides.get(position).getStartDate(), "yyyy");
                        String date = CommonUtil.formateNumber(day) + month + "," + year;
                        holder.dateText.setText(date);

                        // Upper-casing puts the am/pm marker in capitals, so 09:30 pm becomes
                        // 09:30 PM.
                        String time = CommonUtil.convertDate(mergedRides.get(position).getStartDate(), "hh:mm a").toUpperCase();
                        holder.timeText.setText(time);
                    }
                }
            }

            // The lambda captures the position this row was bound at, and onRideClicked uses it to
            // index mergedRides.
            holder.recyclerLayout.setOnClickListener(view -> onRideClicked(position,view));
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onRideClicked(int position, View view) {

        try {
            Rides ride = null;
            // A record matches only when both its order id and its ride purpose equal the merged
            // row's. The loop has no break, so the last match in the list wins.
            for(Rides model : rides) {
                if(model.getOrderDetails().getOrderId() == mergedRides.get(position).getOrderId()
                        && model.getRidePurpose().equals(mergedRides.get(position).getRidePurpose())) {
                    ride = model;
                }
            }

            TravelRideData travelRide = null;
            // Travel rides are searched only when no commute ride matched, so at most one of ride
            // and travelRide is non-null when the dialog is chosen.
            if(ride == null) {
                for(TravelRideData travelModel : travelRides) {
                    if(travelModel.getOrderId() == mergedRides.get(position).getOrderId()
                            && travelModel.getRidePurpose().equals(mergedRides.get(position).getRidePurpose())) {
                        travelRide = travelModel;
                    }
                }
            }

            showRideDialog(ride, travelRide, mergedRides.get(position).getRidePurpose());
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public int getItemCount() {
        if(mergedRides != null && mergedRides.size() > 0)
            return mergedRides.size();
        return 0;
    }

    /**
     * Reads the status from the original record rather than from the merged row: type "TR" selects
     * travelRide and any other type selects ride. If the selected record is null, the status
     * lookup throws and the exception is logged, so no dialog opens.
     */
    private void showRideDialog(Rides ride, TravelRideData travelRide, String rideType) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("rideType", rideType);

            if(rideType.equals("TR")) {
                bundle.putSerializable("location", travelRide);
            } else {
                bundle.putSerializable("location", ride);
            }

            // Open the dialog matching the ride status
            String rideStatus = rideType.equals("TR") ? travelRide.getRideStatus() : ride.getRideStatus();
            // A null status, or any code other than EN, CU, CL, UP and ST, opens no dialog. Each
            // dialog receives the ride type and both records, and the record not selected by the
            // ride type is null.
            if(rideStatus != null) {
                switch (rideStatus) {
                    case "EN":
                        fragment.showRideCompletedDialog(rideType, ride, travelRide);
                        break;

                    case "CU":
                    case "CL":
                        fragment.showRideCancelledDialog(rideType, ride, travelRide);
                        break;

                    case "UP":
                        fragment.showRideUpcomingDialog(rideType, ride, travelRide);
                        break;

                    case "ST":
                        fragment.showRideOnGoingDialog(rideType, ride, travelRide);
                        break;
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    class RideViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(itemView) and read the adapter's inflatedView, which
         * at that moment is the same view as itemView.
         */
        private TextView productNameText = inflatedView.findViewById(R.id.rides_vehicle_name_txt);
        private TextView dateText = inflatedView.findViewById(R.id.rides_date_text_view);
        private TextView timeText = inflatedView.findViewById(R.id.rides_time_text_view);
        private TextView bookingIdText = inflatedView.findViewById(R.id.booking_id_text_view);
        private TextView statusText = inflatedView.findViewById(R.id.rides_status_text_view);
        private LinearLayout recyclerLayout = inflatedView.findViewById(R.id.linear_recycler_rides);
        private TextView bookingTypeText = inflatedView.findViewById(R.id.booking_type);
        private View statusView = inflatedView.findViewById(R.id.ride_status_view);

        RideViewHolder(View itemView) {
            super(itemView);
        }
    }
}

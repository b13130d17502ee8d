package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.model.TravelProductSearchRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Adapter class for list of vehicles for travel booking. Here we will show the vehicles name with owner fare in a list.
 * User can select the vehicle. If one vehicle is selected then the currently selected vehicle will automatically unselected.
 */
public class TravelVehiclesAdapter extends RecyclerView.Adapter<TravelVehiclesAdapter.VehicleViewHolder>{

    Context context;
    ArrayList<TravelProductSearchRes.TravelProductSearchPayload> vehicleList;
    public int selectedItem;
    public boolean hasSelection;
    LatLng currentLocation;
    String searchText;
    private View inflatedView;

    public TravelVehiclesAdapter(Context context, ArrayList<TravelProductSearchRes.TravelProductSearchPayload> vehicleList, LatLng currentLocation, String searchText) {
        this.context = context;
        this.vehicleList = vehicleList;
        this.currentLocation = currentLocation;
        this.searchText = searchText;
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.layout_vehicle_recycler_item, parent, false);
        return new VehicleViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder holder, final int position) {
        try {
            if(vehicleList != null && vehicleList.size() > 0) {
                if(vehicleList.get(position) != null && vehicleList.get(position).getProductName() != null) {
                    holder.nameText.setText(vehicleList.get(position).getProductName());
                }

                // Picks the charges of the owner whose coordinates exactly equal currentLocation;
                // if several match, the last one wins. With no match the charges are null and the
                // row shows no fare.
                holder.rentalCharges = null;
                for(int i = 0; i<vehicleList.get(position).getOwnerSummaryList().length; i++) {
                    if(vehicleList.get(position).getOwnerSummaryList()[i].getOwnerLatitude() == currentLocation.latitude &&
                            vehicleList.get(position).getOwnerSummaryList()[i].getOwnerLongitude() == currentLocation.longitude) {
                        holder.rentalCharges = vehicleList.get(position).getOwnerSummaryList()[i].getRentalCharges();
                    }
                }

                // Rounds the daily price up to a whole number, e.g. 149.2 is shown as 150.
                holder.fareText.setText(holder.rentalCharges == null ? "" : context.getResources().getString(R.string.Rs) +" "+ (int)Math.ceil(holder.rentalCharges.getDailyPrice()) + "/day");

                if(vehicleList.get(position).getProductLargeImage() != null) {
                    String imageURL = "https://s3-ap-southeast-1.amazonaws.com/rog-central/product-images/"+ vehicleList.get(position).getProductLargeImage()
                            .replaceAll(" ", "+");
                    CommonUtil.setUpImage(context, holder.vehicleImage, imageURL, R.drawable.bike_holder);
                }

                // Selection is keyed by the product id cast to int, not by position, so the
                // highlight follows the product when holders are recycled. When hasSelection is
                // false, nothing is selected.
                if(hasSelection && (int)vehicleList.get(position).getProductId() == selectedItem) {

                    updateSelectionColors(true, holder);
                } else {
                    updateSelectionColors(false, holder);
                }

                holder.vehicleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the selected vehicle clears the selection, and tapping any other
                        // vehicle selects it. The position used is the one captured when this row
                        // was bound.
                        if(hasSelection && (int)vehicleList.get(position).getProductId() == selectedItem) {
                            hasSelection = false;
                            setVehicleSelected(false, holder, vehicleList.get(position));
                        } else {
                            // selectedItem and hasSelection must be set before notifyDataSetChanged,
                            // so the rebind repaints the previously selected row as unselected.
                            selectedItem = (int)vehicleList.get(position).getProductId();
                            hasSelection = true;
                            notifyDataSetChanged();
                            setVehicleSelected(true, holder, vehicleList.get(position));
                        }
                    }
                });
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        if(vehicleList != null && vehicleList.size() > 0)
            return vehicleList.size();
        return 0;
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, fareText;
        private ImageView vehicleImage;
        private RelativeLayout vehicleLayout;
        private LinearLayout bottomCard;
        /**
         * Filled during binding from the owner at the current location; null when no owner is
         * there.
         */
        private TravelProductSearchRes.RentalCharges rentalCharges;

        public VehicleViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.vehicle_name);
            vehicleImage = itemView.findViewById(R.id.vehicle_image);
            fareText = itemView.findViewById(R.id.travel_fare);

            vehicleLayout = itemView.findViewById(R.id.relative_vehicle);
            bottomCard = itemView.findViewById(R.id.vehicle_bottom_card);
        }
    }

    /**
     * Repaints the row, then either adds the vehicle to the activity or changes its bottom sheet
     * state.
     */
    private void setVehicleSelected(boolean state, VehicleViewHolder holder, TravelProductSearchRes.TravelProductSearchPayload model) {
        try {
            updateSelectionColors(state, holder);

            // context must be a TravelActivity. Otherwise the cast fails after the colors have
            // already changed, and the exception is only logged.
            if(state) {
                ((TravelActivity) context).addTravelVehicle(model, searchText);
            } else {
                ((TravelActivity) context).changeBottomSheetState();
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    /**
     * Update view with selection of vehicle
     *
     * @param state Selected or not selected
     * @param holder ViewHolder
     */
    private void updateSelectionColors(boolean state, VehicleViewHolder holder) {
        try {
            if(state) {
                holder.fareText.setTextColor(context.getResources().getColor(R.color.white));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                holder.bottomCard.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                holder.vehicleLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.fareText.setTextColor(context.getResources().getColor(R.color.default_text));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.default_text));
                holder.vehicleLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.bottomCard.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } catch (Resources.NotFoundException e) {
            RentOnGoLog.printStackTrace(e);
        }
    }
}

/*
 * Binds a list of InventoryPayload rows to vehicle cards that show a name, a fare per km and per
 * minute, and a product image, and tracks one highlighted row. Tapping a card that is not
 * highlighted calls selectVehicle. That method records the position, sets hasSelection and redraws
 * every row, then passes the vehicle and its first inventory detail's location to the host.
 * Tapping the highlighted card clears hasSelection, resets only that card's colours and calls the
 * host's no-argument changeBottomSheetState.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.model.InventoryPayload;
import com.lorronia.rentongo.util.CommonUtil;

import java.util.ArrayList;

/**
 * Lists vehicles as cards, with at most one highlighted. hasSelection says whether a selection is
 * active and selectedPosition says which row it is. The host context is cast to CommuteActivity on
 * tap.
 */
public class CommuteVehiclesAdapter extends RecyclerView.Adapter<CommuteVehiclesAdapter.VehicleHolder> {
    private Context context;
    private View inflatedView;
    /**
     * Kept as the caller's list, not copied, so the caller's later changes show up once the
     * adapter is notified.
     */
    ArrayList<InventoryPayload> vehicles;
    public boolean hasSelection = false;
    /**
     * Adapter position of the highlighted card. It is read only while hasSelection is true, so its
     * default of 0 means nothing on its own.
     */
    private int selectedPosition;

    public CommuteVehiclesAdapter(Context context, ArrayList<InventoryPayload> vehicles) {
        this.context = context;
        this.vehicles = vehicles;
    }

    @Override
    public VehicleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Overwritten on every create, so the field holds only the most recently inflated row.
        // attachToRoot is false because RecyclerView attaches the view itself.
        inflatedView = inflater.inflate(R.layout.layout_vehicle_recycler_item, parent, false);
        VehicleHolder viewHolder = new VehicleHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VehicleHolder holder, final int position) {
        // A null or empty list binds nothing, which matches getItemCount returning 0 in that case.
        if (vehicles != null && vehicles.size() > 0) {
            InventoryPayload payload = vehicles.get(position);
            if (payload != null && payload.getProductName() != null) {
                holder.nameView.setText(payload.getProductName());
            } else {
                holder.nameView.setText("");
            }
            // Both charges are rounded up. With a km charge of 4.2 and a time charge of 0.015,
            // this gives the Rs string followed by " 5/km + 2P/min", because 0.015 * 100 = 1.5
            // rounds up to 2.
            holder.fareView.setText(context.getResources().getString(R.string.Rs) + " " + (int) (Math.ceil(payload.getKmCharge())) + "/km + " + (int) (Math.ceil(payload.getTimeCharge() * 100)) + "P/min");
            if (payload.getInventoryDetail() != null && payload.getInventoryDetail().length > 0
                    && payload.getProductLargeImage() != null) {
                // Spaces in the image name become '+' before it is appended to the base path, so
                // "a b.png" becomes "a+b.png". The image is loaded only when inventory detail is
                // non-empty and the product names a large image.
                String imageUrl = "https://images.example/product-images/" + payload.getProductLargeImage().replaceAll(" ","+");
                CommonUtil.setUpImage(context, holder.imageView, imageUrl, R.drawable.bike_holder);
            } else {
                // A null URL cancels the holder's pending load and shows the placeholder.
                CommonUtil.setUpImage(context, holder.imageView, null, R.drawable.bike_holder);
            }
            // Every branch sets all four colours because holders are recycled. Without the reset,
            // a reused view would keep another row's accent colours.
            if (hasSelection) {
                if (position == selectedPosition) {
                    holder.fareView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                    holder.bottomCard.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    holder.fareView.setTextColor(context.getResources().getColor(R.color.default_text));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.default_text));
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.bottomCard.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                holder.fareView.setTextColor(context.getResources().getColor(R.color.default_text));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.default_text));
                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.bottomCard.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The listener is set again on each bind so that it captures this bind's position.
            holder.cardView.setOnClickListener(v -> {
                // Deselecting repaints only this holder without notifying the adapter, since no
                // other card carries the highlight.
                if (hasSelection && position == selectedPosition) {
                    hasSelection = false;
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.bottomCard.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.fareView.setTextColor(context.getResources().getColor(R.color.default_text));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.default_text));
                    ((CommuteActivity)context).changeBottomSheetState();
                } else {
                    // Any other tap, including one while a different card is highlighted, moves
                    // the highlight here.
                    selectVehicle(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 both for a null list and for an empty one.
        if (vehicles != null && vehicles.size() > 0) {
            return vehicles.size();
        }
        return 0;
    }

    /**
     * Caches the row's two text views and two background containers so binding does no view
     * lookups.
     */
    public class VehicleHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private TextView fareView;
        private RelativeLayout cardView;
        private LinearLayout bottomCard;

        public VehicleHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.vehicle_name);
            imageView = itemView.findViewById(R.id.vehicle_image);
            fareView = itemView.findViewById(R.id.travel_fare);
            cardView = itemView.findViewById(R.id.relative_vehicle);
            bottomCard = itemView.findViewById(R.id.vehicle_bottom_card);
        }
    }
    /**
     * notifyDataSetChanged rebinds every row, so the previously highlighted card is repainted
     * white and the new one gets the accent colour. The host is told only when the vehicle has at
     * least one inventory detail. Otherwise the card still highlights but the bottom sheet is not
     * changed.
     */
    private void selectVehicle(int position) {
        selectedPosition = position;
        hasSelection = true;
        notifyDataSetChanged();
        if(vehicles!=null && vehicles.size()>0 ){
            // Only the first inventory detail's location is passed, even when the array holds more
            // than one entry.
            if(vehicles.get(position).getInventoryDetail()!=null && vehicles.get(position).getInventoryDetail().length>0)
             ((CommuteActivity)context).changeBottomSheetState(vehicles.get(position),vehicles.get(position).getInventoryDetail()[0].getLocationDetail());
        }

    }
}

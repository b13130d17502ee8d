/*
 * Lists pickup locations by name and address. Tapping a row opens that location in whatever app
 * handles a geo: URI built from its coordinates and name.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.model.ServiceProvidedLocation;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;

import java.util.ArrayList;

public class PickUpLocationAdapter extends RecyclerView.Adapter<PickUpLocationAdapter.LocationHolder> {
    private Context context;
    private View inflatedView;
    /**
     * Kept as the caller's list, not copied.
     */
    ArrayList<ServiceProvidedLocation> locations;

    public PickUpLocationAdapter(Context context, ArrayList<ServiceProvidedLocation> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.layout_pickup_location, parent, false);
        LocationHolder viewHolder = new LocationHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LocationHolder holder, final int position) {
        // Each element must be non-null. A null address shows as an empty line.
        if (locations != null) {
            holder.nameView.setText(locations.get(position).getLocName());
            holder.addressView.setText(locations.get(position).getLocAddress());
            // The listener is set again on each bind so that it opens this row's location.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInMaps(locations.get(position));
                }
            });

        }
    }

    /**
     * The coordinates appear twice in the URI, once as the geo point and once in the q query,
     * where the name in parentheses labels the pin.
     */
    private void openInMaps(ServiceProvidedLocation serviceProvidedLocation) {
      try{
          Double destinationLatitude = serviceProvidedLocation.getLatitude();
          Double destinationLongitude = serviceProvidedLocation.getLongitude();
          String locationName=serviceProvidedLocation.getLocName();
          // With lat 12.5, lng 77.25 and name "Hub" this gives geo:12.5,77.25?q=12.5,77.25(Hub).
          // If no app can handle it, the exception is logged.
          Intent navigation = new Intent(
                  android.content.Intent.ACTION_VIEW,
                  Uri.parse("geo:" + destinationLatitude + "," + destinationLongitude + "?q=" + destinationLatitude + "," + destinationLongitude + "("+ locationName + ")"));
                context.startActivity(navigation);
      }catch (Exception e){
          RentOnGoLog.printStackTrace(e);
      }
    }

    @Override
    public int getItemCount() {
        // Returns 0 both for a null list and for an empty one.
        if (locations != null && locations.size() > 0) {
            return locations.size();
        }
        return 0;
    }

    /**
     * Caches the name and address views of a row.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        CustomTextView nameView;
        CustomTextView addressView;

        public LocationHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dropp_location_text_view);
            addressView = itemView.findViewById(R.id.drop_address_text_view);
        }
    }
}

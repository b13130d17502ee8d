/*
 * Lists the cities the service covers, each with a name, a picture and a divider under every row
 * except the last. Tapping a city first saves it as JSON in shared preferences under
 * "current_location_of_user". When source is "getStarted", the tap then opens LandingActivity with
 * extras and finishes the host. For any other source it calls onBackPressed on the host. The
 * extras carry either the push type, or the action type together with deep-link fields read from
 * the SelectLocationFragment at tap time. The host must be a GetStartedActivity for "getStarted"
 * and a LandingActivity otherwise, because each path casts the context to that class.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.GetStartedActivity;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.fragment.SelectLocationFragment;
import com.lorronia.rentongo.model.ServiceProvidedCity;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LocationCityAdapter extends RecyclerView.Adapter<LocationCityAdapter.VehicleHolder> {
    private Context context;
    private View inflatedView;
    private ArrayList<ServiceProvidedCity> cities;
    /**
     * source picks the navigation path. pushType takes precedence over actionType when both are
     * set.
     */
    String source, pushType,actionType;
    /**
     * Read only when actionType is "action_book_commute" or "action_book_travel", for the
     * deep-link fields it holds at that moment.
     */
    SelectLocationFragment fragment;

    public LocationCityAdapter(Context context, ArrayList<ServiceProvidedCity> cities, String source, String pushType, String actionType, SelectLocationFragment fragment) {
        this.context = context;
        this.cities = cities;
        this.source = source;
        this.pushType = pushType;
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public VehicleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.layout_select_location, parent, false);
        VehicleHolder viewHolder = new VehicleHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VehicleHolder holder, final int position) {
        try {
            if (cities != null && cities.size() > 0 && cities.get(position) != null) {
                // With 4 cities the divider is hidden on row 3 only.
                if (position == cities.size() - 1) {
                    holder.selectionView.setVisibility(View.GONE);
                } else {
                    holder.selectionView.setVisibility(View.VISIBLE);
                }
                if (cities.get(position).getCityName() != null) {
                    holder.nameView.setText(cities.get(position).getCityName());
                } else {
                    holder.nameView.setText("");
                }
                if (cities.get(position).getPicUrl() != null) {
                    // The picture URL is passed through unchanged, with the location drawable as
                    // placeholder.
                    CommonUtil.setUpImage(context,holder.imageView, cities.get(position).getPicUrl(), R.drawable.location);
                } else {
                    // A null URL cancels the holder's pending load and shows the placeholder.
                    CommonUtil.setUpImage(context, holder.imageView, null, R.drawable.location);
                }
                holder.layoutView.setOnClickListener(v -> {
                    // The tapped view is passed along but onCityClicked does not use it.
                    onCityClicked(position,v);

                });
            }
        }catch (Exception e){
            RentOnGoLog.printStackTrace(e);
        }
    }

    private void onCityClicked(int position, View v) {
        // Saved before any navigation so the next screen can read the chosen city. apply writes
        // asynchronously.
        CommonUtil.getSharedPref(context).edit().putString("current_location_of_user",new Gson().toJson(cities.get(position))).apply();
        // source must be non-null here, or this call throws.
        if(source.equals("getStarted")){
            Intent intent = new Intent(context, LandingActivity.class);
            // A non-null pushType is the only extra added. actionType is then ignored.
            if(pushType!=null)
                intent.putExtra("pushNotificationType", pushType);
            else if(actionType!=null) {
                intent.putExtra("actionType", actionType);
                // An actionType outside the two cases adds only the actionType extra.
                switch (actionType) {
                    case "action_book_commute":
                        // All four commute fields must be non-null, otherwise none of them and no
                        // action_book_commute marker are added, though actionType is still sent.
                        if(fragment.branchProductId!= null && fragment.branchLocationId!= null && fragment.branchCityId!= null && fragment.branchLocation!=null) {
                            intent.putExtra("branchProductId", fragment.branchProductId);
                            intent.putExtra("branchLocationId", fragment.branchLocationId);
                            intent.putExtra("branchCityId", fragment.branchCityId);
                            intent.putExtra("branchLocation", fragment.branchLocation);
                            intent.putExtra("action_book_commute","action_book_commute");
                        }
                        break;
                    case "action_book_travel":
                        // All seven travel fields must be non-null, otherwise the
                        // action_book_travel marker and its fields are left out.
                        if(fragment.branchProductId!= null && fragment.branchOwnerId!= null && fragment.branchPickupType!= null && fragment.branchLocation!=null && fragment.branchDropTime!=null && fragment.branchPickupTime!= null && fragment.branchCityName!=null) {
                            intent.putExtra("action_book_travel","action_book_travel");
                            intent.putExtra("branchProductId", fragment.branchProductId);
                            intent.putExtra("branchOwnerId", fragment.branchOwnerId);
                            intent.putExtra("branchPickupType", fragment.branchPickupType);
                            intent.putExtra("branchPickupTime",fragment.branchPickupTime);
                            intent.putExtra("branchDropTime",fragment.branchDropTime);
                            intent.putExtra("branchCityName", fragment.branchCityName);
                            intent.putExtra("branchLocation", fragment.branchLocation);
                        }

                        break;
                }
            }else
                intent.putExtra("pushNotificationType", pushType);

            // The new activity is started before the current host is finished, so the user lands
            // on LandingActivity rather than on a previous screen.
            context.startActivity(intent);
            ((GetStartedActivity)context).finish();
        }else {
            ((LandingActivity)context).onBackPressed();
        }

    }

    @Override
    public int getItemCount() {
        if (cities != null && cities.size() > 0) {
            // Returns 0 both for a null list and for an empty one.
            return cities.size();
        }
        return 0;
    }

    /**
     * Holds the row's name, picture, tap target and divider views.
     */
    public class VehicleHolder extends RecyclerView.ViewHolder {
        private CustomTextView nameView;
        private ImageView imageView;
        private LinearLayout layoutView;
        private View selectionView;

        public VehicleHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.location_name_text_view);
            imageView = itemView.findViewById(R.id.location_image_view);
            layoutView = itemView.findViewById(R.id.location_name_layout);
            selectionView = itemView.findViewById(R.id.selection_view);
        }
    }
}

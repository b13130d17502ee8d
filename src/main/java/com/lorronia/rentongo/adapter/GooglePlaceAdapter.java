/*
 * Lists place suggestions, showing the text before the first comma of each description as a title
 * and the full description beneath it. A tap is routed by host type. In CommuteActivity it starts
 * a SearchAsyncTask lookup by place id when a data connection exists, and otherwise opens
 * NoInternetActivity. In TravelActivity it hands the place id to the UserLocationFragment when one
 * was given through the three-argument constructor, and otherwise follows the same connection
 * check while also showing the activity's search progress bar. A host of any other type does
 * nothing on tap.
 */
package com.lorronia.rentongo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.CommuteActivity;
import com.lorronia.rentongo.activity.NoInternetActivity;
import com.lorronia.rentongo.activity.TravelActivity;
import com.lorronia.rentongo.asyncTasks.SearchAsyncTask;
import com.lorronia.rentongo.fragment.UserLocationFragment;
import com.lorronia.rentongo.model.GooglePlaceRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.lorronia.rentongo.views.CustomTextView;
import com.lorronia.rentongo.views.CustomTextViewBold;

import java.util.ArrayList;

public class GooglePlaceAdapter extends RecyclerView.Adapter<GooglePlaceAdapter.GooglePlaceHolder> {
    Context context;
    private View inflatedView;
    /**
     * Null when the two-argument constructor is used. In a TravelActivity host, a non-null value
     * sends taps to the fragment instead of starting a search task.
     */
    private UserLocationFragment locationFragment;
    private ArrayList<GooglePlaceRes.GooglePlace> places;

    public GooglePlaceAdapter(Context context, ArrayList<GooglePlaceRes.GooglePlace> places) {
        this.context = context;
        this.places = places;
    }
    public GooglePlaceAdapter(UserLocationFragment fragment, Context context, ArrayList<GooglePlaceRes.GooglePlace> places) {
        this.context = context;
        this.places = places;
        this.locationFragment=fragment;
    }
    @Override
    public GooglePlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.place_adapter_layout, parent, false);
        GooglePlaceHolder viewHolder = new GooglePlaceHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GooglePlaceAdapter.GooglePlaceHolder holder, final int position) {
        // Rows with a null place or description show no text and get no click listener.
        if (places != null && places.get(position) != null && places.get(position).getDescription()!=null) {
            // "Main Street, Springfield" gives the title "Main Street". A description with no
            // comma is used whole.
            holder.nameView.setText(places.get(position).getDescription().split(",")[0].trim());
            holder.descView.setText(places.get(position).getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof CommuteActivity) {
                        // The host's isTouchEvent flag is cleared before the lookup starts.
                        // Without a connection the user is sent to NoInternetActivity instead.
                        if(CommonUtil.checkDataConnection(context)){
                            ((CommuteActivity) context).isTouchEvent = false;
                            RentOnGoLog.e("Reference", places.get(position).getReference());
                            // The place id is sent to the task together with the
                            // "googleSearchFromPlaceID" mode string. The reference is only logged.
                            new SearchAsyncTask(context,(CommuteActivity)context, places.get(position).getPlace_id(), "googleSearchFromPlaceID").execute();
                        }else{
                            Intent intent = new Intent(context, NoInternetActivity.class);
                            context.startActivity(intent);
                        }
                    }else if (context instanceof TravelActivity) {
                        if(locationFragment!=null){
                          // This path skips the adapter's own connection check and leaves the
                          // lookup to the fragment.
                          locationFragment.apiSearchLocation(places.get(position).getPlace_id());
                        }else if(CommonUtil.checkDataConnection(context)){
                            ((TravelActivity) context).isTouchEvent = false;
                            RentOnGoLog.e("Reference", places.get(position).getReference());
                            new SearchAsyncTask(context,(TravelActivity)context, places.get(position).getPlace_id(), "googleSearchFromPlaceID").execute();
                            ((TravelActivity)context).searchProgressbar.setVisibility(View.VISIBLE);
                        }else {
                            Intent intent = new Intent(context, NoInternetActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            holder.nameView.setText("");
            holder.descView.setText("");
            // Clearing the listener stops a recycled holder from keeping a listener that still
            // points at another row's place.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 both for a null list and for an empty one.
        if (places != null && places.size() > 0) {
            return places.size();
        }
        return 0;
    }

    class GooglePlaceHolder extends RecyclerView.ViewHolder {
        CustomTextViewBold nameView;
        CustomTextView descView;

        public GooglePlaceHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.google_place_name);
            descView = itemView.findViewById(R.id.google_place_desc);
        }
    }
}

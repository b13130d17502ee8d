/*
 * Runs the directions request off the main thread. doInBackground fetches the URL, decodes each
 * step's polyline and joins the points into one list. onPostExecute then hands the PolylineOptions
 * to the callback on the main thread. Any exception, including a response with no routes, ends
 * with null and so with errorCallBack(null).
 */
package com.lorronia.rentongo.asyncTasks;

import android.os.AsyncTask;

import com.lorronia.rentongo.interfaces.ResponseCallBack;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a Google Directions URL and reports the first route as PolylineOptions through
 * requestCompleted(Object); the caller sets the colour. A failed fetch or parse goes to
 * errorCallBack.
 */
public class DownloadTask extends AsyncTask<String, Void, PolylineOptions> {

    ResponseCallBack responseCallBack;

    public DownloadTask(ResponseCallBack responseCallBack) {
        this.responseCallBack = responseCallBack;
    }

    @Override
    protected PolylineOptions doInBackground(String... url) {
        try {
            // url[0] must already have a query string, because the key is appended with an
            // ampersand.
            String response = CommonUtil.fetchApiResponseGetMethod(url[0] + "&key=YOUR_API_KEY");
            // Every step of every leg of the first route, in order.
            JSONArray legs = new JSONObject(response).getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
            ArrayList<LatLng> points = new ArrayList<>();
            for (int i = 0; i < legs.length(); i++) {
                JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
                for (int j = 0; j < steps.length(); j++) {
                    points.addAll(decodePolyline(steps.getJSONObject(j).getJSONObject("polyline").getString("points")));
                }
            }
            return new PolylineOptions().addAll(points);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * Google's encoded polyline format: per point, the latitude then longitude difference from the
     * previous point in 1e-5 degrees, zigzag-signed, in 5-bit groups offset by 63.
     */
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, value = 0, b;
                do {
                    // Chunks arrive least significant first, and the 0x20 bit marks that another
                    // chunk follows.
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Undoes the zigzag sign: the low bit marks a negative, so 4 gives 2 and 5 gives
                // ~2 = -3.
                delta[k] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            // Deltas add up from the previous point. lat and lng start at zero on each call, so
            // every step's string is decoded on its own.
            lat += delta[0];
            lng += delta[1];
            // Whole numbers in units of 1e-5 degrees, so 3850000 becomes 38.5.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    @Override
    protected void onPostExecute(PolylineOptions lineOptions) {
        super.onPostExecute(lineOptions);
        if (lineOptions != null) {
            responseCallBack.requestCompleted(lineOptions);
        } else {
            responseCallBack.errorCallBack(null);
        }
    }
}

/*
 * Builds a Google Places URL from apiName and the query, fetches it in the background, parses the
 * JSON with Gson and records the outcome in statusCode. onPostExecute then picks the callback from
 * statusCode on the main thread. The two methods share only that field and the returned result.
 */
package com.lorronia.rentongo.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.GooglePlaceRes;
import com.lorronia.rentongo.model.PlaceIdRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.gson.Gson;

import java.net.URLEncoder;

/**
 * Google place search off the main thread. "googlePlaceSearch" sends the typed text to Places
 * Autocomplete and reports a GooglePlaceRes; "googleSearchFromPlaceID" sends a place_id to Place
 * Details and reports a PlaceIdRes. Status codes follow ApiCallAsyncTask; a cancelled task reports
 * nothing.
 */
public class SearchAsyncTask extends AsyncTask<Void, Void, Object> {

    Context context;
    ApiResponse responseCallBack;
    String query;
    String apiName;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only after
     * the first returns, so the value is complete when read.
     */
    private int statusCode;

    public SearchAsyncTask(Context context, ApiResponse responseCallBack, String query, String apiName) {
        this.context = context;
        this.responseCallBack = responseCallBack;
        this.query = query;
        this.apiName = apiName;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        try {
            String url;
            Class resultType;
            // Any apiName other than "googlePlaceSearch" is treated as a details lookup; a null
            // apiName throws here and ends as ERROR.
            if (apiName.equals("googlePlaceSearch")) {
                // The query is URL-encoded so spaces and symbols cannot break the parameter list:
                // "main st & 5th" becomes "main+st+%26+5th".
                url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&input="
                        + URLEncoder.encode(query, "utf8");
                resultType = GooglePlaceRes.class;
            } else {
                url = "https://maps.googleapis.com/maps/api/place/details/json?key=YOUR_API_KEY&placeid="
                        + URLEncoder.encode(query, "utf8");
                resultType = PlaceIdRes.class;
            }
            String response = CommonUtil.fetchApiResponseGetMethod(url);
            // The fetch helper returns these fixed strings in place of a body on failure, so they
            // are checked before any parsing.
            if ("Server Error".equals(response)) {
                statusCode = RentOnGoConstants.SERVER_ERROR_CODE;
            } else if ("Socket Time out".equals(response)) {
                statusCode = RentOnGoConstants.SOCKET_TIME_OUT_CODE;
            } else {
                // Gson returns null for an empty body, which becomes ERROR; malformed JSON throws
                // and is caught below.
                result = new Gson().fromJson(response, resultType);
                statusCode = result != null ? RentOnGoConstants.SUCCESS : RentOnGoConstants.ERROR;
            }
        } catch (Exception e) {
            statusCode = RentOnGoConstants.ERROR;
            RentOnGoLog.printStackTrace(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Every path above sets one of these four codes; the two network codes share a callback,
        // and ERROR always reports a null result.
        switch (statusCode) {
            case RentOnGoConstants.SOCKET_TIME_OUT_CODE:
            case RentOnGoConstants.SERVER_ERROR_CODE:
                responseCallBack.networkError(context, apiName, statusCode);
                break;
            case RentOnGoConstants.SUCCESS:
                responseCallBack.requestCompleted(apiName, result);
                break;
            case RentOnGoConstants.ERROR:
                responseCallBack.errorCallBack(apiName, result);
                break;
        }
    }
}

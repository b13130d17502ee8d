/*
 * Fetches city name suggestions for a typed string from the Google Places autocomplete service,
 * limited to India, and returns each prediction's description.
 */
package com.lorronia.rentongo.util;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUtil {

    private final String logTag = SearchUtil.class.getName();

    public ArrayList<String> fetchSearchResults(String searchStr) {
        // An invalid search string returns null, while a failed request returns an empty or partly
        // filled list, so callers must handle both.
        if (!CommonUtil.isValidString(searchStr))
            return null;
        ArrayList<String> stringArrayList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY&components=country:in&types=(cities)&input=" + URLEncoder.encode
                    (searchStr, "utf8"));
            // the query carries the API key, so only the path is logged
            RentOnGoLog.e(logTag, "" + url.getPath());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader isr = new InputStreamReader(httpURLConnection.getInputStream());
            int charsRead;
            char[] buffer = new char[1024];
            // Reads the whole response in chunks of up to 1024 characters before any JSON parsing.
            while ((charsRead = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, charsRead);
            }
            httpURLConnection.disconnect();

            JSONObject jsonObject = new JSONObject(sb.toString());

            // Each entry in "predictions" contributes its "description" string, in response order;
            // a missing key throws, and the list keeps only the entries added before that.
            JSONArray jsonReturnArray = jsonObject.getJSONArray("predictions");
            for (int i = 0; i < jsonReturnArray.length(); i++) {
                RentOnGoLog.e(logTag, jsonReturnArray.getJSONObject(i).getString("description"));
                RentOnGoLog.e(logTag, "============================================================");
                stringArrayList.add(jsonReturnArray.getJSONObject(i).getString("description"));
            }

        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return stringArrayList;
    }
}

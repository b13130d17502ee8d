/*
 * Maps a request name to a Gson parse of the JSON response into its model class; only
 * "authentication" is handled, and any other name returns null.
 */
package com.lorronia.rentongo.util;

import com.lorronia.rentongo.model.AuthenticationResponse;
import com.google.gson.Gson;

/**
 * Utility class to parse API response data in specific classes
 */

public class ResponseParser {

    public static Object parse(String JSONData, String requestCode) {
        switch (requestCode){
            case "authentication":
                return parseAuthentication(JSONData);
        }
        return null;
    }

    /**
     * The parsed object is logged before it is returned, so a null result from Gson would throw at
     * toString().
     */
    private static Object parseAuthentication(String JSONData) {
        Gson gson = new Gson();
        AuthenticationResponse res = gson.fromJson(JSONData, AuthenticationResponse.class);
        RentOnGoLog.e("autheRes", res.toString());
        return res;
    }
}

/*
 * Decides whether the stored access token needs renewing and, if it does, runs the refresh request
 * and waits for it. The ApiResponse callbacks implemented here have empty bodies.
 */
package com.lorronia.rentongo.util;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.rentongo.asyncTasks.ApiCallAsyncTask;
import com.lorronia.rentongo.interfaces.ApiResponse;

import java.util.concurrent.ExecutionException;

public class RefreshToken implements ApiResponse {

    /**
     * Check is current token is valid or not, Refresh token if invalid
     *
     * @param context
     */
    public static void refreshIfExpired(Context context) {
        // The expiry check runs only when "user_token" is missing or empty; any non-empty user
        // token skips the whole method.
        try {
            String userToken = CommonUtil.getSharedPref(context).getString("user_token", null);
            if (userToken == null || userToken.equals("")) {
                String accessToken = CommonUtil.getSharedPref(context).getString("access_token", null);
                if (accessToken != null) {
                    RentOnGoLog.e("ACCESS_token", accessToken);
                }
                long expiryTime = CommonUtil.getSharedPref(context).getLong("token_expires_in", 0);
                RentOnGoLog.e("Expiry_time", CommonUtil.convertDate(expiryTime * 1000, "dd/MM/yyyy hh:mm:ss"));
                // "token_expires_in" holds seconds, so the current time is divided by 1000 here
                // and the stored value is multiplied by 1000 for the log. For example, with an
                // expiry of 1000 and a current time of 999 s, the token counts as valid; at
                // exactly 1000 s, a refresh is started.
                if ((System.currentTimeMillis() / 1000) < expiryTime) {
                    RentOnGoLog.e("RefreshToken", "Valid_Token");
                } else {
                    try {
                        // The context is cast to ApiResponse to receive the result, so a context
                        // that does not implement it throws ClassCastException, which the outer
                        // catch logs. get() blocks the calling thread until the task finishes.
                        new ApiCallAsyncTask(context, (ApiResponse) context, "refreshToken", null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }

    @Override
    public void errorCallBack(String requestName, Object errorObject) {

    }

    @Override
    public void networkError(Context context, String requestName, int statusCode) {

    }

    @Override
    public void requestCompleted(String requestName, Object response) {

    }
}

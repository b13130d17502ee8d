/*
 * Reads the saved referral code, builds its share link off the main thread, then hands the outcome
 * to the callback on the main thread: a success when the link is a valid string, an error
 * otherwise.
 */
package com.lorronia.rentongo.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.util.CommonUtil;

/**
 * Makes the Branch share link for the stored referral code; CommonUtil.createShareLink also saves
 * it under "referralShareLink". The link is reported as a String under "refrerAndEarn".
 */
public class GenerateLinkAsyncTask extends AsyncTask<Void, Void, String> {

    Context context;
    ApiResponse responseCallBack;

    public GenerateLinkAsyncTask(Context context, ApiResponse responseCallBack) {
        this.context = context;
        this.responseCallBack = responseCallBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Null when no code has been saved; that null goes straight to createShareLink.
        String referralCode = CommonUtil.getSharedPref(context).getString("referral_code", null);
        return CommonUtil.createShareLink(context, referralCode);
    }

    @Override
    protected void onPostExecute(String shareLink) {
        super.onPostExecute(shareLink);
        // Runs on the main thread, so the callback may touch views; the error path passes on the
        // same unusable link value.
        if (CommonUtil.isValidString(shareLink)) {
            responseCallBack.requestCompleted("refrerAndEarn", shareLink);
        } else {
            responseCallBack.errorCallBack("refrerAndEarn", shareLink);
        }
    }
}

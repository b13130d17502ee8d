/*
 * Sends one image with an HTTP PUT and reports through ApiCallAsyncTask's callbacks.
 * doInBackground first marks the result ERROR and downloads the image when only a URL was given.
 * It then maps the outcome: a 200 to 202 status gives SUCCESS with the upload URL, 500 and above
 * gives SERVER_ERROR_CODE, and a timeout gives SOCKET_TIME_OUT_CODE. Anything else keeps ERROR.
 */
package com.lorronia.rentongo.asyncTasks;

import android.content.Context;

import com.lorronia.rentongo.application.RentOnGoApplication;
import com.lorronia.rentongo.constants.RentOnGoConstants;
import com.lorronia.rentongo.interfaces.ApiResponse;
import com.lorronia.rentongo.model.ApiCallback;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;

import java.io.File;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a customer's image ("customer-image", "dl" or "ap") to the image host under
 * customers/{mobile}/{type}.jpeg. The type is the request name of the callback, and a 10001
 * result carries the image's URL as its response. The callbacks are ApiCallAsyncTask's.
 */
public class FileUploadAsyncTask extends ApiCallAsyncTask {

    String imageUrl;
    File file;
    String mobileNum;

    /**
     * Uploads the image found at imageUrl, e.g. the photo of a Google account.
     */
    public FileUploadAsyncTask(ApiResponse responseCallBack, Context context, String imageUrl, String type, String mobileNum) {
        super(context, responseCallBack, type, (String) null);
        this.imageUrl = imageUrl;
        this.mobileNum = mobileNum;
    }

    /**
     * Uses the application context, so this form can be built without an activity.
     */
    public FileUploadAsyncTask(ApiResponse responseCallBack, File file, String type, String mobileNum) {
        super(RentOnGoApplication.getInstance(), responseCallBack, type, (String) null);
        this.file = file;
        this.mobileNum = mobileNum;
    }

    @Override
    protected ApiCallback doInBackground(Void... params) {
        // Set first, so any path that sets nothing else, such as a 404 status or an exception,
        // reports failure.
        apiCallback.setStatusCode(RentOnGoConstants.ERROR);
        try {
            // The URL form downloads to a local file first; the File form skips this.
            if (file == null) {
                file = CommonUtil.downloadImageFromUrl(imageUrl, context);
            }
            // apiName holds the type passed to super, so type dl goes to
            // customers/<mobile>/dl.jpeg.
            String url = "https://storage.example/customers/" + mobileNum + "/" + apiName + ".jpeg";
            // The content type is fixed: copies of picked images are named <millis>.txt.
            Request request = new Request.Builder()
                    .url(url)
                    .put(RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            int status = response.code();
            // Only the status code is used, so the response is closed at once to free the
            // connection.
            response.close();
            if (status == 200 || status == 201 || status == 202) {
                apiCallback.setStatusCode(RentOnGoConstants.SUCCESS);
                apiCallback.setResponse(url);
            } else if (status >= 500) {
                apiCallback.setStatusCode(RentOnGoConstants.SERVER_ERROR_CODE);
            }
        } catch (SocketTimeoutException e) {
            apiCallback.setStatusCode(RentOnGoConstants.SOCKET_TIME_OUT_CODE);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
        return apiCallback;
    }
}

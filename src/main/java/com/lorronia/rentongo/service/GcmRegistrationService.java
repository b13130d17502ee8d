/*
 * As an IntentService, it runs onHandleIntent on a worker thread, one start intent at a time, and
 * stops when none are left, so the blocking token fetch and network call can sit in it directly.
 */
package com.lorronia.rentongo.service;

import android.app.IntentService;
import android.content.Intent;

import com.lorronia.rentongo.model.DeviceIdRes;
import com.lorronia.rentongo.util.CommonUtil;
import com.lorronia.rentongo.util.RentOnGoLog;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

/**
 * Gets this device's push token, keeps it for the OTP check (CommonUtil.setDeviceID) and
 * registers it with the backend. ApiCallAsyncTask has no branch for "registerDeviceId", so the
 * call is made here, off the main thread.
 */
public class GcmRegistrationService extends IntentService {

    public GcmRegistrationService() {
        super("GcmRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks until the token arrives and throws IOException on failure; the catch
            // below then skips both saving and registering.
            String token = InstanceID.getInstance(this).getToken("GCM_SENDER_ID", "GCM");
            // Saved before the backend call, so the token is kept even when registration fails.
            CommonUtil.setDeviceID(this, token);
            String response = CommonUtil.fetchApiResponseWithPut(CommonUtil.getBaseUrl("registerDeviceId", this, token, null, null), "");
            DeviceIdRes deviceIdRes = new Gson().fromJson(response, DeviceIdRes.class);
            RentOnGoLog.e("GCM_REGISTRATION", "" + deviceIdRes);
        } catch (Exception e) {
            RentOnGoLog.printStackTrace(e);
        }
    }
}

/*
 * Does its work on the IntentService worker thread and stops itself once onHandleIntent returns.
 */
package com.renvenix.prompt.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renvenix.prompt.constants.AppGlobal;

/**
 * Stores the device's push token under "gcm_token", then stops.
 */
public class GoogleDeviceTokenService extends IntentService {

    public GoogleDeviceTokenService() {
        super("GoogleDeviceTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // getToken can return null before a token exists. In that case nothing is written and
        // "gcm_token" keeps any earlier value.
        if (token != null) {
            AppGlobal.setStringPreference(this, token, "gcm_token");
        }
    }
}

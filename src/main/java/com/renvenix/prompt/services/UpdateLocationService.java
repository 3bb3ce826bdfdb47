/*
 * Reads the user id and the last stored coordinates from preferences. When all three are
 * non-empty, it posts them with a synchronous Retrofit call on the worker thread.
 */
package com.renvenix.prompt.services;

import android.app.IntentService;
import android.content.Intent;

import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.webservice.RestClientToken;

import java.io.IOException;

/**
 * Sends the stored location of the signed-in user to the server, then stops.
 */
public class UpdateLocationService extends IntentService {

    public UpdateLocationService() {
        super("UpdateLocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userId = AppGlobal.getStringPreference(this, "user_id");
        String latitude = AppGlobal.getStringPreference(this, "user_latitude");
        String longitude = AppGlobal.getStringPreference(this, "user_longitude");
        // An empty value means no sign-in or no location yet, and then nothing is sent.
        // equalsIgnoreCase is called on each result, so a null from getStringPreference would
        // throw here.
        if (!userId.equalsIgnoreCase("") && !latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {
            try {
                // execute() blocks this thread until the call returns, which is acceptable because
                // onHandleIntent runs off the main thread.
                new RestClientToken(this).getInstance().get().updateLocation(userId, latitude, longitude).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

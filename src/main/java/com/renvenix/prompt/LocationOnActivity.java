/*
 * Keeps the user on this screen until the network and location permissions are all held. onCreate
 * asks at once, and the button asks again. getPermission either moves on to MainActivity and
 * closes this screen, or raises the system request. The answer arrives in
 * onRequestPermissionsResult, which loops back through getPermission when everything is granted,
 * or offers the settings dialog when any permission can no longer be requested.
 */
package com.renvenix.prompt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.renvenix.prompt.activity.BaseActivity;
import com.renvenix.prompt.constants.AppGlobal;

/**
 * Asks for the four permissions SplashActivity checks; opens MainActivity once they are granted.
 */
public class LocationOnActivity extends BaseActivity {

    /**
     * Only used to recognise the answer to this screen's own request in
     * onRequestPermissionsResult.
     */
    int REQUEST_LOCATION = 103;
    /**
     * Requested together as one batch, so a single system prompt covers all four and a single
     * answer comes back.
     */
    String[] permissions = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_on);
        findViewById(R.id.tv_LocationOn_TurnOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();
            }
        });
        // Asking straight away lets a user who already holds every permission pass through to
        // MainActivity without touching the button.
        getPermission();
    }

    /**
     * Reads the live grant state instead of a request's results, so it works from onCreate, from
     * the button and after an answer. One missing permission is enough to return false.
     */
    private boolean isGranted() {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * On success it finishes this activity, so Back from MainActivity does not return here.
     */
    private void getPermission() {
        if (isGranted()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION);
        }
    }

    /**
     * The permissions parameter shadows the field, so the loop below walks the list the system
     * reports on, not the field.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to any other request code are left to the superclass only.
        if (requestCode == REQUEST_LOCATION) {
            if (isGranted()) {
                getPermission();
            } else {
                // Denied but still askable: the button asks again. Denied for good: the settings.
                String alwaysDenied = "";
                // After a denial, shouldShowRequestPermissionRationale returning false means the
                // system will not show the request again. One such permission is enough to set the
                // flag.
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        alwaysDenied = "test";
                    }
                }
                // Any non-empty flag means at least one permission is blocked, and the button can
                // no longer help.
                if (!alwaysDenied.equalsIgnoreCase("")) {
                    AppGlobal.permissionDialog(this, "location");
                }
            }
        }
    }
}

/*
 * Splash screen that starts the background services, fills in default preferences and then chooses
 * the next screen. When it is opened from a notification whose extras carry "message_types" and a
 * user is logged in, it routes straight to the matching screen and closes. Otherwise getPermission
 * checks the location-related permissions and openAppFromHere, after a 2500 ms wait on a
 * background thread, opens the login, main or location screen. The thread is kept in a field so
 * onDestroy can cancel the pending navigation.
 */
package com.renvenix.prompt.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.renvenix.prompt.LocationOnActivity;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.services.GoogleDeviceTokenService;
import com.renvenix.prompt.services.LocationMonitoringService;
import com.renvenix.prompt.services.UpdateLocationService;

/**
 * @class SplashActivity
 * @description shows the splash screen and opens the next screen after a delay.
 */
public class SplashActivity extends BaseActivity
{
    /**
     * Request code compared in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    int REQUEST_LOCATION = 102;
    /**
     * Kept so that onDestroy can interrupt the pending delayed navigation.
     */
    Thread thread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Both services are started on every launch, before any routing.
        startService(new Intent(SplashActivity.this, LocationMonitoringService.class));
        startService(new Intent(SplashActivity.this, UpdateLocationService.class));
        // The token service is started only while no token is stored.
        if (AppGlobal.getStringPreference(this, "gcm_token").equalsIgnoreCase("")) {
            Intent intent = new Intent(this, GoogleDeviceTokenService.class);
            startService(intent);
        }

        // Defaults the distance unit to "Kms" when none is set.
        if(AppGlobal.getStringPreference(SplashActivity.this, "distance").equalsIgnoreCase(""))
        {
            AppGlobal.setStringPreference(this, "Kms", "distance");
        }

        Intent iin = getIntent();
        if (iin != null) {
            Bundle extras = iin.getExtras();
            if (extras != null) {
                // Notification routing needs both the message type and a stored user_id; without a
                // user, the normal permission-and-delay path runs.
                if(extras.getString("message_types")!=null)
                {
                if (!AppGlobal.getStringPreference(this, "user_id").equalsIgnoreCase("")) {
                    Intent intent = null;
                    // "new_message" opens the chat screen for the sender; "usernearby" and
                    // "matches" open MainActivity with a "from" marker and, for matches, the
                    // sender and title.
                    if (extras.getString("message_types").equalsIgnoreCase("new_message")) {
                        intent = new Intent(this, NotificationChatActivity.class);
                        intent.putExtra("toUserId", extras.getString("sender_id"));
                    } else if (extras.getString("message_types").equalsIgnoreCase("usernearby")) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("from", "usernearby");
                    } else if (extras.getString("message_types").equalsIgnoreCase("matches")) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("from", "matches");
                        intent.putExtra("toUserId", extras.getString("sender_id"));
                        intent.putExtra("msgTitle", extras.getString("message_title"));
                    }
                    if (intent != null)
                        startActivity(intent);
                    // Finishes even when the type is unknown and no intent was built.
                    finish();
                } else
                    getPermission();
            }
                else
                {
                    getPermission();
                }
            } else
                getPermission();
        } else
            getPermission();
        // Runs on every path, after routing has been started.
        AppGlobal.gethashKey(this);
    }


    // waits 2500 milliseconds, then opens login, main or location screen
    private void openAppFromHere(final boolean isLocOn) {
        // Inside the anonymous Thread, "this" is the thread itself, so wait(2500) waits on its own
        // monitor. Nothing calls notify, so it returns after 2.5 s unless interrupted; an
        // interrupt throws InterruptedException and skips all navigation.
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (this) {
                    try {
                        wait(2500);
                        // Without a stored user_id the login screen opens whatever isLocOn is.
                        if (AppGlobal.getStringPreference(SplashActivity.this, "user_id").equalsIgnoreCase("")) {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (isLocOn) {
                                Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent2);
                                finish();
                            } else {
                                Intent intent2 = new Intent(SplashActivity.this, LocationOnActivity.class);
                                startActivity(intent2);
                                finish();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    // A splash closed or recreated within the delay opens nothing: its waiting thread is
    // interrupted.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null)
            thread.interrupt();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void getPermission() {
        boolean permission_flag = false;
        // Below Android M the runtime checks are skipped, so the flag stays false and the main
        // screen path is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Any one of the four permissions missing sends the user to the location screen
                // instead of main.
                permission_flag = true;
            }
        }


        if (permission_flag) {
            openAppFromHere(false);
        } else { //execute when permission granted
            openAppFromHere(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Expects four results in the order of the four checked permissions; all granted goes
            // straight to the main screen.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                openAppFromHere(true);
            } else {
                String alwaysDenied = "";
                for (int i = 0; i < permissions.length; i++) {
                    // "test" is only a non-empty marker: set when any denied permission returns
                    // false from shouldShowRequestPermissionRationale, which sends the user to the
                    // settings dialog instead of another attempt.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                        alwaysDenied = "test";
                    }
                }
                // With no permanently denied permission, getPermission runs again; it re-checks
                // and, if any permission is still missing, opens the location screen.
                if (alwaysDenied.equalsIgnoreCase("")) {
                    getPermission();
                } else {
                    // The "location" argument selects the dialog variant for location permissions.
                    AppGlobal.permissionDialog(SplashActivity.this, "location");
                }
            }
        }
    }
}

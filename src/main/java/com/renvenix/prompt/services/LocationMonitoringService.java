/*
 * A started service that registers itself as a LocationListener on each enabled provider and
 * writes every location into preferences, where UpdateLocationService reads it. onStartCommand
 * first seeds the preferences from each provider's last known location, then asks for updates, and
 * onDestroy removes the listener.
 */
package com.renvenix.prompt.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.renvenix.prompt.constants.AppGlobal;

/**
 * While it runs, keeps "user_latitude" and "user_longitude" up to date from the enabled location
 * providers. Without the location permission it stops quietly.
 */
public class LocationMonitoringService extends Service implements LocationListener {

    /**
     * Assigned only after the permission check passes, so it is still null when the service
     * stopped early; onDestroy checks for that.
     */
    LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. A provider switched on later is not
        // used until the next start command, because onProviderEnabled does nothing.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
            // Asks for updates at most every 10000 ms (10 s) with a minimum distance of 0 m, so
            // even a device that does not move keeps reporting.
            locationManager.requestLocationUpdates(provider, 10000, 0, this);
        }
        // START_STICKY lets the system recreate the service after killing it, so updates resume
        // without a new start from the app.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The coordinates are written as text through "" + double, which uses Double.toString, so
        // latitude 45.76 is stored as "45.76". Each new location overwrites both keys.
        AppGlobal.setStringPreference(this, "" + location.getLatitude(), "user_latitude");
        AppGlobal.setStringPreference(this, "" + location.getLongitude(), "user_longitude");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * A bound service that measures the straight-line distance from the device to the event venue. A
 * client binds with the venue's coordinates as string extras, calls startUpdatingLocation through
 * the binder's getService, and on each "LocationUpdated" local broadcast reads the public distance
 * field. onDestroy stops the updates.
 */
package com.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Follows the device's location and its distance in kilometres from the event venue (extras "latitude" and
 * "longitude" of the binding intent). Each new location is broadcast locally as "LocationUpdated".
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Holds the kilometres to the venue from the latest fix, and stays 0.0 until the first update.
     */
    public Double distance = 0.0;
    private double venueLatitude, venueLongitude;
    private LocationManager locationManager;
    private final IBinder binder = new LocationServiceBinder();

    public class LocationServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Both extras must be present and numeric; otherwise parseDouble throws while binding.
        venueLatitude = Double.parseDouble(intent.getStringExtra("latitude"));
        venueLongitude = Double.parseDouble(intent.getStringExtra("longitude"));
        return binder;
    }

    /**
     * asks for location updates: often while the user is still to be checked in, less often afterwards
     */
    public void startUpdatingLocation(boolean checkedIn) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Uses GPS only, with fixes at least 10 m apart. Updates come every 60000 ms once the
            // user is checked in and every 5000 ms before that. Without the location permission,
            // the SecurityException is printed and no updates arrive.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, checkedIn ? 60000 : 5000, 10, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopUpdatingLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        float[] metres = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), venueLatitude, venueLongitude, metres);
        // distanceBetween writes metres into the array; for example, 2500 m becomes 2.5 km.
        distance = metres[0] / 1000.0;
        // The broadcast carries no extras, so receivers read distance from the service.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LocationUpdated"));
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
    public void onDestroy() {
        stopUpdatingLocation();
        super.onDestroy();
    }
}

// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location): the
// served library needs Google Play services on the device. Called by the FusedLocationProviderClient
// stand-in on the looper given with the request.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}

// Stand-in for com.google.android.gms.location.LocationAvailability (play-services-location): the
// served library needs Google Play services on the device. Whether any provider of a running request
// is enabled.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "LocationAvailability[isLocationAvailable: " + available + "]";
    }
}

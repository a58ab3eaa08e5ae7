// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location):
// the served library needs Google Play services on the device. The success value of
// SettingsClient.checkLocationSettings; callers read nothing from it.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}

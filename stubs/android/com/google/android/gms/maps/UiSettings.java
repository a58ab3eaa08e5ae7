// Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps): the served library needs
// Google Play services on the device. Keeps the settings the map code sets.
package com.google.android.gms.maps;

/**
 * These values are only stored: unlike the real map, nothing on screen follows them.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

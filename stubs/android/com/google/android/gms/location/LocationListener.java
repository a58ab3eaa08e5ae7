// Stand-in for com.google.android.gms.location.LocationListener (play-services-location): the
// served library needs Google Play services on the device. The interface only.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

// Stand-in for com.google.android.gms.location.SettingsClient (play-services-location): the served
// library needs Google Play services on the device. Checks the requests against
// android.location.LocationManager: location must be on, and a high-accuracy request needs the GPS
// or network provider enabled. Otherwise the task fails with a ResolvableApiException whose
// resolution opens the system location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean satisfied = locationManager != null && locationManager.isLocationEnabled();
        if (satisfied) {
            for (LocationRequest locationRequest : request.requests) {
                if (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    satisfied = false;
                }
            }
        }
        if (satisfied) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings not satisfied", resolution)));
    }
}

// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location):
// the served library needs Google Play services on the device. Hands each request on to
// android.location.LocationManager: a high-accuracy request listens to the GPS and network providers,
// any other to the network provider (or passive when there is none), at the request's interval; fixes
// coming sooner than its fastest interval after the last one delivered are dropped. Fixes and provider
// changes reach the callback on the given looper (the caller's looper when null).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Play services client, which fuses its sources into one stream, this one passes on
 * each fix from every listened provider as it arrives, held back only by the fastest interval.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, ProviderListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Fails with SecurityException without location permission, with ApiException without providers. */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        List<String> available = locationManager != null ? locationManager.getAllProviders() : Collections.emptyList();
        List<String> providers = new ArrayList<>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY && available.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (available.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty() && available.contains(LocationManager.PASSIVE_PROVIDER)) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        if (providers.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No location provider on this device")));
        }
        ProviderListener listener = new ProviderListener(callback, request.getFastestInterval(), providers);
        Looper callbackLooper = looper != null ? looper : Looper.myLooper();
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, callbackLooper);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            locationManager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        // The task is already complete when it is returned, whereas the Play services client's
        // task completes later, once its service has taken the request.
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        ProviderListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private final class ProviderListener implements android.location.LocationListener {
        private final LocationCallback callback;
        private final long fastestIntervalMillis;
        private final List<String> providers;
        private long lastDeliveredAt = -1;

        ProviderListener(LocationCallback callback, long fastestIntervalMillis, List<String> providers) {
            this.callback = callback;
            this.fastestIntervalMillis = fastestIntervalMillis;
            this.providers = providers;
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            if (lastDeliveredAt >= 0 && now - lastDeliveredAt < fastestIntervalMillis) {
                return;
            }
            lastDeliveredAt = now;
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            boolean anyEnabled = false;
            for (String p : providers) {
                anyEnabled |= locationManager.isProviderEnabled(p);
            }
            callback.onLocationAvailability(new LocationAvailability(anyEnabled));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}

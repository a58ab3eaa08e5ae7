/*
 * Wraps the fused location client behind start and stop calls and forwards each location fix to
 * one listener. The constructor stores the context, listener and looper and copies the default
 * intervals. start() first builds a LocationRequest from the current interval fields, then creates
 * the fused client on first use, checks location permission and registers the shared callback on
 * the given looper. stop() removes that same callback, and the two provider queries read the
 * system LocationManager directly, apart from the fused client.
 */
package com.obrazo.reception.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

import java.util.concurrent.TimeUnit;

public class LocationHelper
{

    /**
     * Ten seconds converted to milliseconds, so 10000.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Equal to the normal interval, so by default the request asks for fixes no faster than every
     * 10000 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS;


    /**
     * Seeded from the default in the constructor and read only by createLocationRequest, so a new
     * value applies from the next start().
     */
    private long updateIntervalInMilliseconds;

    private long fastestUpdateIntervalInMilliseconds;

    /**
     * Stays null until the first start(), so stop() before any start() does nothing.
     */
    private FusedLocationProviderClient locationProvider;

    /**
     * Used only for the two provider-enabled queries, not for receiving fixes.
     */
    private LocationManager locationManager;

    private Context context;

    private LocationRequest mLocationRequest;

    private OnLocationHelperListener locationHelperListener;

    /**
     * Passed to requestLocationUpdates, so the callback methods run on this looper's thread.
     */
    private Looper looper;

    /**
     * One callback instance is both registered and removed; removeLocationUpdates matches it by
     * identity, so replacing this object would leave earlier registrations active.
     */
    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            super.onLocationResult(locationResult);
            LOG.logInfo("onLocationResult:" + locationResult.getLastLocation(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );
            if (locationHelperListener != null)
            {
                // getLastLocation is the newest fix in the result, and only that fix reaches the
                // listener.
                locationHelperListener.onLocationChanged(locationResult.getLastLocation());
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability)
        {
            // Only logged; availability changes are not passed to the listener.
            if (locationAvailability != null)
            {
                LOG.logInfo("locationAvailability: " + locationAvailability.isLocationAvailable(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );
            }
        }
    };

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    public LocationHelper(Context context, OnLocationHelperListener listener, Looper looper)
    {
        this.context = context;
        this.updateIntervalInMilliseconds = UPDATE_INTERVAL_IN_MILLISECONDS;
        this.fastestUpdateIntervalInMilliseconds = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS;
        this.locationHelperListener = listener;
        this.looper = looper;

        // Taken from the application context, so the manager does not hold the passed context.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a fresh request on each call from the current fields; setters called after start()
     * have no effect until start() runs again.
     */
    private void createLocationRequest()
    {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(updateIntervalInMilliseconds);

        mLocationRequest.setFastestInterval(fastestUpdateIntervalInMilliseconds);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Skips the removal when the fused client was never created.
     */
    private void stopLocationUpdates()
    {
        if (locationProvider != null)
        {
            LOG.logInfo("stopLocationUpdates", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE );
            locationProvider.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * The lint warning is suppressed because the permission check is done by hand below, before
     * the request.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates()
    {
        // Created once and reused by later start() and stop() calls.
        if (locationProvider == null)
        {
            locationProvider = LocationServices.getFusedLocationProviderClient(context);
        }

        // Проверка прав на получения местоположения пользователя
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // Neither fine nor coarse permission is granted, so no updates are requested and the
            // listener is not called.
            return;
        }

        // Only a failed registration reaches onLocationFailed; a successful one is silent until
        // the first fix.
        locationProvider.requestLocationUpdates(mLocationRequest, locationCallback, looper)
                .addOnFailureListener(
                        exception -> {
                            LOG.logError("requestLocationUpdates onFailure: " + exception.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, exception );
                            if (locationHelperListener != null) {
                                locationHelperListener.onLocationFailed();

                            }
                        }
                );
    }

    public void stop()
    {
        stopLocationUpdates();
    }

    /**
     * The request must be built first because startLocationUpdates passes mLocationRequest to the
     * client.
     */
    public void start()
    {
        createLocationRequest();
        startLocationUpdates();
    }

    public void setUpdateIntervalInMilliseconds(long updateIntervalInMilliseconds)
    {
        this.updateIntervalInMilliseconds = updateIntervalInMilliseconds;
    }

    public void setFastestUpdateIntervalInMilliseconds(long fastestUpdateIntervalInMilliseconds)
    {
        this.fastestUpdateIntervalInMilliseconds = fastestUpdateIntervalInMilliseconds;
    }

    /**
     * Reports whether the GPS provider is switched on in system settings, whatever the state of
     * the fused client.
     */
    public boolean isGpsProvicerEnabled()
    {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkProviderEnabled()
    {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Callback target given to the constructor; may be null, and every call site checks for that.
     */
    public interface OnLocationHelperListener
    {
        void onLocationChanged(Location location);

        void onLocationFailed();
    }
}

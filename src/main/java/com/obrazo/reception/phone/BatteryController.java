/*
 * Keeps the latest battery percent, charge status and power source in volatile fields that the
 * receiver writes and any thread can read. start registers the receiver once. Registering for
 * ACTION_BATTERY_CHANGED returns the sticky intent, which is applied right away, so the values are
 * filled before any new broadcast arrives. update turns the raw level and scale into a percent and
 * logs only when something changed. getBatteryStatusDescription turns the stored status and plug
 * source into readable text.
 */
package com.obrazo.reception.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

/**
 * Follows the battery broadcasts and keeps the last level and charging state, for reports and
 * device information. start() registers for the broadcasts; the sticky broadcast fills the values
 * at once.
 */
public class BatteryController {

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private final Context context;
    /**
     * Stays -1 until an intent brings a valid level and scale, and falls back to -1 when a later
     * intent lacks them.
     */
    private volatile int batteryLevel = -1;
    private volatile int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private volatile int batteryPlugged;
    /**
     * Read and written only inside the synchronized start, so it needs no volatile.
     */
    private boolean started;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryController(Context context) {
        // Keeps the application context, which outlives any activity, so the registration is not
        // tied to one; the given context is used only when no application context exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Intent sticky = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    private void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        // Example: level 45 with scale 50 gives 90, and level 1 with scale 3 gives 33.33, which
        // rounds to 33. A missing level or a scale of 0 gives -1, so no division by zero happens.
        int percent = (level >= 0 && scale > 0) ? Math.round(level * 100f / scale) : -1;
        // Repeated broadcasts with the same percent, status and plug source change nothing and are
        // not logged.
        if (percent != batteryLevel || status != batteryStatus || plugged != batteryPlugged) {
            batteryLevel = percent;
            batteryStatus = status;
            batteryPlugged = plugged;
            LOG.logDebug("battery changed, level:" + percent + ", status:" + getBatteryStatusDescription(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    /**
     * Battery charge in percent, or -1 while unknown.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getBatteryStatusDescription() {
        String status;
        switch (batteryStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                status = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                status = "Full";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                status = "Not charging";
                break;
            default:
                status = "Unknown";
                break;
        }
        // The plug source is added as a suffix, for example "Charging (USB)"; a value of 0,
        // meaning unplugged, adds nothing.
        switch (batteryPlugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return status + " (AC)";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return status + " (USB)";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return status + " (wireless)";
            default:
                return status;
        }
    }
}

/*
 * Ranges Bluetooth LE beacons through the AltBeacon BeaconManager and tells registered listeners
 * when the nearest beacon with the configured proximity UUID changes, or when scanning stops.
 * startScan tears down any earlier session, stores the scan timing, registers a beacon layout and
 * binds to the beacon service. Ranging itself begins only in onBeaconServiceConnect, guarded by
 * the volatile needStopScan and isBeaconScanningNow flags that prepareToStop also updates. Each
 * ranging callback filters beacons by UUID, picks the smallest estimated distance and updates the
 * shared closestBeaconInfo in place. Listeners are held weakly and pruned whenever a notification
 * finds one collected.
 */
package com.obrazo.reception.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class BeaconController implements BeaconConsumer
{
	/**
	 * Millisecond values callers can pass to startScan: a 500 ms gap between scan cycles and 10
	 * 000 ms of scanning per cycle.
	 */
	public static final long TIME_SCAN_INTERVAL_AGRESSIVE = 500;
	public static final long TIME_SCAN_AGRESSIVE = TimeUnit.SECONDS.toMillis(10);

	/**
	 * Weak references let a listener be garbage collected without calling removeListener, and the
	 * copy-on-write list lets the notify methods remove dead entries while iterating.
	 */
	private final CopyOnWriteArrayList<WeakReference<OnBeaconChange>> listeners = new CopyOnWriteArrayList<>();

	private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

	/**
	 * Written from the binder callback and from the synchronized start and stop methods, so
	 * volatile keeps the flags visible across threads.
	 */
	private volatile boolean isBeaconScanningNow;
	private volatile boolean needStopScan;
	private BeaconManager beaconManager;
	private Region beaconRegion;
	private Context context;

	private long scanInterval;
	private long scanTime;
	private String beaconUUID;
	/**
	 * One instance is kept for the controller's lifetime and mutated in place, so the object
	 * returned by getClosestBeaconInfo and passed to listeners reflects the latest state.
	 */
	private BeaconInfo closestBeaconInfo;

	/**
	 * When BLE is unsupported, beaconManager and closestBeaconInfo stay null; each public scanning
	 * method rechecks support before touching them, and getClosestBeaconInfo then returns null.
	 */
	public BeaconController(Context context)
	{
		this.context = context;
		if(BluetoothHelper.isBleSupported(context))
		{
			beaconManager = BeaconManager.getInstanceForApplication(context);
			isBeaconScanningNow = false;
			needStopScan = false;
			closestBeaconInfo = new BeaconInfo(null, null);
		}
	}

	/**
	 * Both arguments are milliseconds and take effect only once the service connects; calling this
	 * while already scanning first stops the current session, so repeated calls restart rather
	 * than stack.
	 */
	public synchronized void startScan(long scanInterval, long scanTime)
	{
		if(BluetoothHelper.isBleSupported(context))
		{
			prepareToStop();

			needStopScan = false;
			this.scanInterval = scanInterval;
			this.scanTime = scanTime;

			beaconUUID = BusinessLogicRules.getBeaconUUID();
			LOG.logInfo("startScan,beaconUUID:" + beaconUUID + ",scanTime(ms):" + scanTime + ",scanInterval(ms):" + scanInterval, new
					LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

			// With an empty UUID nothing is bound, so no ranging starts and listeners get no
			// events until a later call succeeds.
			if(!TextUtils.isEmpty(beaconUUID))
			{
				beaconUUID = beaconUUID.toLowerCase();
				// The UUID serves only as the region's unique name and every identifier is null,
				// so the region matches any beacon; the range notifier does the UUID filtering.
				beaconRegion = new Region(beaconUUID, null, null, null);
				beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
				// bind is asynchronous; ranging starts later in onBeaconServiceConnect with the
				// interval and time stored above.
				beaconManager.bind(this);
			}
		}
	}

	/**
	 * Clears the remembered beacon so that after a restart the first nearest beacon is reported as
	 * a change, then tells listeners scanning stopped.
	 */
	public synchronized void stopScan()
	{
		if(BluetoothHelper.isBleSupported(context))
		{
			prepareToStop();
			closestBeaconInfo.setBeacon(null);
			notifyListenersAboutStopScanning();
		}
	}

	public BeaconInfo getClosestBeaconInfo()
	{
		return closestBeaconInfo;
	}

	@Override
	public void onBeaconServiceConnect()
	{
		LOG.logInfo("onBeaconServiceConnect,needStopScan:" + needStopScan + ",isBeaconScanningNow:" + isBeaconScanningNow, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

		// Skips everything if a stop ran after bind was requested.
		if(!needStopScan)
		{
			// Clearing first keeps exactly one notifier registered even if the service connects
			// again.
			beaconManager.removeAllRangeNotifiers();
			beaconManager.addRangeNotifier(rangeNotifier);
			// Prevents a second startRanging while ranging is active; on RemoteException the flag
			// stays false so a later connect can retry.
			if(!isBeaconScanningNow)
			{
				beaconManager.setForegroundBetweenScanPeriod(scanInterval);
				beaconManager.setForegroundScanPeriod(scanTime);

				try
				{
					beaconManager.startRangingBeaconsInRegion(beaconRegion);
					isBeaconScanningNow = true;
				}
				catch(RemoteException e)
				{
					LOG.logError("onBeaconServiceConnect RemoteException", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity
							.NONSENSITIVE, e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs once per scan cycle with every beacon seen in the catch-all region; an empty cycle
	 * leaves the previous nearest beacon in place rather than clearing it.
	 */
	private RangeNotifier rangeNotifier = new RangeNotifier()
	{
		@Override
		public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region)
		{
			LOG.logInfo("beacons.size(): " + beacons.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
			if(!beacons.isEmpty())
			{
				ArrayList<Beacon> closeBeacons = new ArrayList<>();

				for(Beacon beacon: beacons)
				{
					// beaconUUID was lowercased in startScan, and the case-insensitive compare
					// keeps matching whatever case the identifier prints in.
					if(beaconUUID.equalsIgnoreCase(beacon.getId1().toString()))
					{
						LOG.logInfo("Found an beacon:" + beacon.getId1() + ", Major: " + beacon.getId2() + ", Minor: " + beacon.getId3
								() + ", " + beacon.getDistance() + " meters away.", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
						closeBeacons.add(beacon);
					}
					else
					{
						LOG.logInfo("Found an beacon that is NOT one of ours:" + beacon.getId1() + ", Major: " + beacon.getId2() + ", Minor: " +
								beacon.getId3() + ", " + beacon.getDistance() + " meters away.", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
								LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
					}
				}

				Beacon closestBeacon = getClosestBeacon(closeBeacons);
				if(closestBeacon != null)
				{
					LOG.logInfo("this beacon is closest: " + closestBeacon.getId1() + ", Major: " + closestBeacon.getId2() + ", Minor: " +
							closestBeacon.getId3() + ", " + closestBeacon.getDistance() + " meters away.", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
							LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
					// Listeners fire only when the nearest beacon differs by equals from the
					// stored one, so cycles with the same nearest beacon produce a single
					// notification; the UTC timestamp records when it became nearest.
					if(!closestBeacon.equals(closestBeaconInfo.getBeacon()))
					{
						closestBeaconInfo.setBeacon(closestBeacon);
						closestBeaconInfo.setDateTime(new DateTime(DateTimeZone.UTC));
						LOG.logInfo("closestBeacon: " + closestBeaconInfo, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
								LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
						notifyListenersAboutClosestBeaconChange(closestBeaconInfo);
					}
				}
			}
		}
	};

	/**
	 * needStopScan is set first so a connect callback racing with this call returns without
	 * ranging, and notifiers are removed so no further range results arrive.
	 */
	private void prepareToStop()
	{
		needStopScan = true;
		beaconManager.removeAllRangeNotifiers();

		LOG.logInfo("stopScan,beaconUUID:" + beaconUUID + ",isBeaconScanningNow:" + isBeaconScanningNow, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		if(isBeaconScanningNow)
		{
			try
			{
				beaconManager.stopRangingBeaconsInRegion(beaconRegion);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
				LOG.logError("exception in stop ranging", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
			}

			// Reset even when stopping throws, so the next session tries to range again.
			isBeaconScanningNow = false;
		}
		// Unbinding only when bound covers a controller that never bound, for example after an
		// empty UUID.
		if(beaconManager.isBound(this))
		{
			beaconManager.unbind(this);
		}
	}

	/**
	 * Linear minimum by estimated distance; ties keep the earlier beacon and an empty list gives
	 * null. Example: distances 2.5, 1.2, 1.2 select the second beacon.
	 */
	private Beacon getClosestBeacon(ArrayList<Beacon> beacons)
	{
		double distance;
		Beacon closestBeacon = null;
		for(int i = 0; i < beacons.size(); i++)
		{
			Beacon beacon = beacons.get(i);
			distance = beacon.getDistance();
			if(closestBeacon == null || distance < closestBeacon.getDistance())
			{
				closestBeacon = beacon;
			}
		}
		return closestBeacon;
	}

	@Override
	public Context getApplicationContext()
	{
		return context.getApplicationContext();
	}

	@Override
	public void unbindService(ServiceConnection serviceConnection)
	{
		context.unbindService(serviceConnection);
	}

	@Override
	public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i)
	{
		return context.bindService(intent, serviceConnection, i);
	}

	public final void notifyListenersAboutStopScanning()
	{
		LOG.logInfo("notifyListenersAboutStopScanning", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		// Removing from a CopyOnWriteArrayList inside this loop is allowed because the loop walks
		// a snapshot.
		for(WeakReference<OnBeaconChange> ref: listeners)
		{
			OnBeaconChange listener = ref.get();
			if(listener == null)
			{
				listeners.remove(ref);
				continue;
			}
			listener.onStopBeaconScanning();
		}
	}

	/**
	 * Receives the shared closestBeaconInfo instance, so a listener that keeps it will see later
	 * changes.
	 */
	public final void notifyListenersAboutClosestBeaconChange(BeaconInfo beaconInfo)
	{
		LOG.logInfo("notifyListenersAboutClosestBeaconChange,beaconInfo:" + beaconInfo, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
		for(WeakReference<OnBeaconChange> ref: listeners)
		{
			OnBeaconChange listener = ref.get();
			if(listener == null)
			{
				listeners.remove(ref);
				continue;
			}
			listener.onClosestBeaconChange(beaconInfo);
		}
	}

	/**
	 * Duplicates are detected by identity among live entries, so adding one listener twice keeps a
	 * single entry; null is ignored.
	 */
	public void addListener(OnBeaconChange listener)
	{
		if(listener != null)
		{
			for(WeakReference<OnBeaconChange> ref: listeners)
			{
				if(ref.get() != null)
				{
					if(ref.get() == listener)
					{
						return;
					}
				}
			}
			listeners.add(new WeakReference<>(listener));
		}
	}

	/**
	 * Removes every live entry holding this exact instance; dead entries are left for the notify
	 * methods to prune.
	 */
	public void removeListener(OnBeaconChange listener)
	{
		if(listener != null)
		{
			for(WeakReference<OnBeaconChange> ref: listeners)
			{
				if(ref.get() != null)
				{
					if(ref.get() == listener)
					{
						listeners.remove(ref);
					}
				}
			}
		}
	}

	public interface OnBeaconChange
	{
		void onStopBeaconScanning();

		void onClosestBeaconChange(BeaconInfo info);

	}
}

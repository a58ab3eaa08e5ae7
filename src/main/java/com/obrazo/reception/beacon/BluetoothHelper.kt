package com.obrazo.reception.beacon

import android.content.Context
import android.content.pm.PackageManager

/**
 * Bluetooth capability checks shared by the beacon scanners.
 */
object BluetoothHelper {

    /**
     * True when the device has Bluetooth Low Energy, which beacon ranging needs.
     */
    @JvmStatic
    fun isBleSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}

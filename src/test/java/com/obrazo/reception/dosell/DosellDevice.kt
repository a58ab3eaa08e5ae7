package com.obrazo.reception.dosell

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Stand-in for a Dosell medication dispenser (a Bluetooth LE device that can't exist here), played by the host over
 * Robolectric's Bluetooth shadows so that the app's DosellManagerRxImpl and RxAndroidBle run against it unchanged.
 * It advertises its name, accepts a GATT connection, holds the values of its characteristics (the GATT layout and
 * byte layout chosen in Dosell.java), answers writes as the device would (caregiver token, factory reset, load,
 * unload, start/stop dispensing) and notifies its status. Pulling in or pushing out a strip takes a moment on the
 * device's own thread; the cover is opened and closed by the host's hand ([openCover], [closeCover]).
 */
class DosellDevice(private val hasFirstDispenseDate: Boolean = true) {
    val address = "D0:5E:11:00:00:01"
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    private val cpu = Executors.newSingleThreadScheduledExecutor()
    @Volatile private var gatt: BluetoothGatt? = null

    // STATUS bytes: system, battery, cover, load, dispense (Dosell.java)
    @Volatile var systemStatus = 0
    @Volatile var battery = 0
    @Volatile var cover = CLOSED; private set
    @Volatile var load = UNLOADED; private set
    @Volatile var dispense = STOPPED; private set

    /** A characteristic whose writes reach the device. */
    private inner class Char(uuid: UUID, props: Int, value: ByteArray) :
        BluetoothGattCharacteristic(uuid, props, PERMISSION_READ or PERMISSION_WRITE) {
        init { super.setValue(value) }
        fun store(bytes: ByteArray) { super.setValue(bytes) }
        override fun setValue(value: ByteArray?): Boolean = super.setValue(value).also { cpuWrite(this) }
    }

    private val rw = PROPERTY_READ or PROPERTY_WRITE
    private val status = Char(Dosell.STATUS_CHARACTERISTIC, PROPERTY_READ or PROPERTY_NOTIFY, ByteArray(5))
    private val control = Char(Dosell.CONTROL_CHARACTERISTIC, rw, ByteArray(4))
    private val currentTime = Char(Dosell.CURRENT_TIME_CHARACTERISTIC, rw, ByteArray(5))
    private val factoryReset = Char(Dosell.FACTORY_RESET_CHARACTERISTIC, rw, ByteArray(1))
    private val token = Char(Dosell.CAREGIVER_TOKEN_CHARACTERISTIC, rw, ByteArray(0))
    private val firstName = Char(Dosell.PATIENT_FIRST_NAME_CHARACTERISTIC, rw, ByteArray(0))
    private val lastName = Char(Dosell.PATIENT_LAST_NAME_CHARACTERISTIC, rw, ByteArray(0))
    private val birthday = Char(Dosell.PATIENT_BIRTHDAY_CHARACTERISTIC, rw, ByteArray(4))
    private val firstDate = Char(Dosell.FIRST_DISPENSE_DATE_CHARACTERISTIC, rw, ByteArray(4))
    private val lastDate = Char(Dosell.LAST_DISPENSE_DATE_CHARACTERISTIC, rw, ByteArray(4))
    private val nextTime = Char(Dosell.NEXT_DISPENSE_TIME_CHARACTERISTIC, PROPERTY_READ or PROPERTY_NOTIFY, ByteArray(4))
    private val daysAlert = Char(Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC, rw, byteArrayOf(3))
    private val daysNotification = Char(Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC, rw, byteArrayOf(5))
    private val minutesUncollected = Char(Dosell.MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC, rw, byteArrayOf(30, 0))

    private val services = listOf(
        BluetoothGattService(Dosell.SERVICE_1, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            listOf(status, control, currentTime, factoryReset, token).forEach { addCharacteristic(it) }
        },
        BluetoothGattService(Dosell.SERVICE_2, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            listOfNotNull(firstName, lastName, birthday, firstDate.takeIf { hasFirstDispenseDate }, lastDate, nextTime,
                daysAlert, daysNotification, minutesUncollected).forEach { addCharacteristic(it) }
        })

    init {
        publishStatus()
        shadowOf(device).setGattConnectionInterceptor { g ->
            gatt = g
            val shadow = shadowOf(g)
            services.forEach { shadow.addDiscoverableService(it) }
            shadow.allowCharacteristicNotification(status)
            shadow.allowCharacteristicNotification(nextTime)
            cpu.schedule({ shadow.notifyConnection(address) }, 50, TimeUnit.MILLISECONDS)
        }
    }

    /** Starts advertising its name, so that a scan filtered by that name finds it. */
    fun advertise(name: String = Dosell().deviceName) {
        val nameBytes = name.toByteArray()
        val adv = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
            ReflectionHelpers.ClassParameter.from(ByteArray::class.java, adv))
        val result = ScanResult(device, record, -60, System.nanoTime())
        shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).addScanResult(result)
    }

    /** A dispenser that someone has set up already, dispensing from a loaded strip if [loaded]. */
    fun setUp(caregiver: String, first: String, last: String, birthdayMillis: Long, loaded: Boolean = false) = cpu.submit {
        if (loaded) { load = LOADED; dispense = STARTED; control.store(byteArrayOf(LOAD.toByte(), 1, 0, 0)) }
        publishStatus()
        token.store(caregiver.toByteArray())
        firstName.store(first.toByteArray())
        lastName.store(last.toByteArray())
        birthday.store(Dosell().setBirthday(birthdayMillis))
    }.get()

    val patient: String get() = String(firstName.value) + " " + String(lastName.value)
    val caregiverToken: String get() = String(token.value)
    val daysBeforeAlert: Int get() = daysAlert.value[0].toInt()
    val connected: Boolean get() = gatt?.let { shadowOf(it).isConnected } == true
    val firstDispenseSeconds: Long get() = u32(firstDate.value)
    val lastDispenseSeconds: Long get() = u32(lastDate.value)

    fun openCover() = cpu.execute { cover = OPEN; publishStatus() }

    fun closeCover() = cpu.execute {
        cover = CLOSED
        publishStatus()
        if (load == LOADING) cpu.schedule({ pullInStrip() }, STEP, TimeUnit.MILLISECONDS)
    }

    /** A write from the app, as the device's firmware takes it (on the device's own thread, in order). */
    private fun cpuWrite(c: Char) {
        val bytes = c.value.copyOf()
        cpu.submit {
            when (c) {
                control -> control(bytes)
                factoryReset -> if (bytes.isNotEmpty() && bytes[0].toInt() == 1) factoryReset()
                else -> Unit
            }
        }.get()
    }

    private fun control(bytes: ByteArray) {
        val loadControl = bytes.getOrElse(0) { 0 }.toInt()
        val dispenseControl = bytes.getOrElse(1) { 0 }.toInt()
        if (loadControl == LOAD && load == UNLOADED) {
            load = LOADING
            cpu.schedule({ publishStatus(); if (cover == CLOSED) cpu.schedule({ pullInStrip() }, STEP, TimeUnit.MILLISECONDS) },
                STEP, TimeUnit.MILLISECONDS)
        } else if (loadControl == UNLOAD && (load == LOADED || load == LOADING)) {
            load = UNLOADING
            dispense = STOPPED
            cpu.schedule({
                publishStatus()
                cpu.schedule({ load = UNLOADED; publishStatus() }, STEP, TimeUnit.MILLISECONDS)
            }, STEP, TimeUnit.MILLISECONDS)
        }
        val newDispense = if (dispenseControl == 1 && load == LOADED) STARTED else if (dispenseControl == 0) STOPPED else dispense
        if (newDispense != dispense) {
            dispense = newDispense
            cpu.schedule({ publishStatus() }, STEP, TimeUnit.MILLISECONDS)
        }
    }

    /** The strip is in: the next dispensing is the first sachet's time, or a day from now when none was given. */
    private fun pullInStrip() {
        if (load != LOADING || cover != CLOSED) return
        load = LOADED
        val first = u32(firstDate.value)
        val next = if (first > 0) first else System.currentTimeMillis() / 1000 + 24 * 3600
        nextTime.store(le32(next))
        publishStatus()
        notifyApp(nextTime)
    }

    private fun factoryReset() {
        listOf(token, firstName, lastName).forEach { it.store(ByteArray(0)) }
        listOf(birthday, firstDate, lastDate, nextTime).forEach { it.store(ByteArray(4)) }
        control.store(ByteArray(4))
        load = UNLOADED
        dispense = STOPPED
        publishStatus()
    }

    private fun publishStatus() {
        status.store(byteArrayOf(systemStatus.toByte(), battery.toByte(), cover.toByte(), load.toByte(), dispense.toByte()))
        notifyApp(status)
    }

    private fun notifyApp(c: Char) {
        val g = gatt ?: return
        if (shadowOf(g).isConnected) shadowOf(g).gattCallback.onCharacteristicChanged(g, c, c.value)
    }

    fun stop() = cpu.shutdownNow()

    companion object {
        const val CLOSED = 0; const val OPEN = 1
        const val UNLOADED = 0; const val LOADING = 1; const val LOADED = 2; const val UNLOADING = 3
        const val STOPPED = 0; const val STARTED = 1
        const val LOAD = 1; const val UNLOAD = 2
        const val STEP = 150L

        fun le32(v: Long) = ByteArray(4) { ((v shr (8 * it)) and 0xFF).toByte() }
        fun u32(b: ByteArray) = (0 until 4).fold(0L) { acc, i -> acc or ((b.getOrElse(i) { 0 }.toLong() and 0xFF) shl (8 * i)) }
    }
}

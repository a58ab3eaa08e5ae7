/*
 * Encodes and decodes the byte values of the Dosell's GATT characteristics without talking to the
 * device itself: readers take a raw value and return typed data, setters return a new array to
 * write. Decoding is tolerant, as missing bytes read as 0 and unknown enum codes fall back to the
 * first constant. The private helpers at the end hold the byte rules shared by every method.
 */
package com.obrazo.reception.dosell.repository.bluetooth.devices;

import androidx.core.util.Pair;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * GATT layout of the Dosell medication dispenser and the encoding of every characteristic value.
 * Multi-byte numbers are little-endian. Dates travel as seconds since the epoch and are handed to
 * the app as milliseconds.
 * <ul>
 * <li>SERVICE_1 (device): STATUS, CONTROL, CURRENT_TIME, FACTORY_RESET, CAREGIVER_TOKEN</li>
 * <li>SERVICE_2 (patient and schedule): PATIENT_*, FIRST/LAST_DISPENSE_DATE, NEXT_DISPENSE_TIME,
 * DAYS_BEFORE_*, MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION</li>
 * </ul>
 */
public class Dosell {

    private static final String DEVICE_NAME = "Dosell";

    public static final UUID SERVICE_1 = uuid(0x1000);
    public static final UUID STATUS_CHARACTERISTIC = uuid(0x1001);
    public static final UUID CONTROL_CHARACTERISTIC = uuid(0x1002);
    public static final UUID CURRENT_TIME_CHARACTERISTIC = uuid(0x1003);
    public static final UUID FACTORY_RESET_CHARACTERISTIC = uuid(0x1004);
    public static final UUID CAREGIVER_TOKEN_CHARACTERISTIC = uuid(0x1005);

    public static final UUID SERVICE_2 = uuid(0x2000);
    public static final UUID PATIENT_FIRST_NAME_CHARACTERISTIC = uuid(0x2001);
    public static final UUID PATIENT_LAST_NAME_CHARACTERISTIC = uuid(0x2002);
    public static final UUID PATIENT_BIRTHDAY_CHARACTERISTIC = uuid(0x2003);
    public static final UUID FIRST_DISPENSE_DATE_CHARACTERISTIC = uuid(0x2004);
    public static final UUID LAST_DISPENSE_DATE_CHARACTERISTIC = uuid(0x2005);
    public static final UUID NEXT_DISPENSE_TIME_CHARACTERISTIC = uuid(0x2006);
    public static final UUID DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC = uuid(0x2007);
    public static final UUID DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC = uuid(0x2008);
    public static final UUID MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC = uuid(0x2009);

    private static UUID uuid(int shortId) {
        // The short id fills the first eight hex digits of a fixed base, so 0x1001 becomes
        // 00001001 followed by the base's remaining groups.
        return UUID.fromString(String.format("%08x-d05e-4c1c-9e6a-6f0d0ce11000", shortId));
    }

    // STATUS: [0] system status (0 = no error), [1] battery, [2] cover, [3] load, [4] dispense
    private static final int STATUS_SYSTEM = 0;
    private static final int STATUS_BATTERY = 1;
    private static final int STATUS_COVER = 2;
    private static final int STATUS_LOAD = 3;
    private static final int STATUS_DISPENSE = 4;
    /**
     * Short STATUS values are padded to this length before decoding.
     */
    private static final int STATUS_LENGTH = 5;

    // CONTROL: [0] load control, [1] dispense control, [2] sound level, [3] sound type
    private static final int CONTROL_LOAD = 0;
    private static final int CONTROL_DISPENSE = 1;
    private static final int CONTROL_SOUND_LEVEL = 2;
    private static final int CONTROL_SOUND_TYPE = 3;
    /**
     * Every CONTROL value written is exactly this long, whatever the length of the current value.
     */
    private static final int CONTROL_LENGTH = 4;

    /**
     * The ordinal of each constant is its byte code on the wire, so the order of constants in
     * these enums must not change.
     */
    public enum BatteryLevel {Normal, Low, Depleted}

    public enum CoverStatus {Closed, Open}

    public enum LoadStatus {Unloaded, Loading, Loaded, Unloading}

    public enum DispenseStatus {Stopped, Started}

    public enum LoadControl {None, Load, Unload}

    public enum DispenseControl {Stop, Start}

    /**
     * Decoded STATUS characteristic.
     */
    public static class DosellStatus {
        private final int systemStatus;
        private final BatteryLevel batteryLevel;
        private final CoverStatus coverStatus;
        private final LoadStatus loadStatus;
        private final DispenseStatus dispenseStatus;

        public DosellStatus(int systemStatus, BatteryLevel batteryLevel, CoverStatus coverStatus,
                            LoadStatus loadStatus, DispenseStatus dispenseStatus) {
            this.systemStatus = systemStatus;
            this.batteryLevel = batteryLevel;
            this.coverStatus = coverStatus;
            this.loadStatus = loadStatus;
            this.dispenseStatus = dispenseStatus;
        }

        /**
         * 0 when the device reports no error, otherwise the device's error code.
         */
        public int getSystemStatus() {
            return systemStatus;
        }

        public BatteryLevel getBatteryLevel() {
            return batteryLevel;
        }

        public CoverStatus getCoverStatus() {
            return coverStatus;
        }

        public LoadStatus getLoadStatus() {
            return loadStatus;
        }

        public DispenseStatus getDispenseStatus() {
            return dispenseStatus;
        }

        @Override
        public String toString() {
            return "DosellStatus{system=" + systemStatus + ", battery=" + batteryLevel + ", cover=" + coverStatus
                    + ", load=" + loadStatus + ", dispense=" + dispenseStatus + "}";
        }
    }

    public String getDeviceName() {
        return DEVICE_NAME;
    }

    //region status and control

    public DosellStatus readDosellStatus(byte[] bytes) {
        // Arrays.copyOf pads a short value with zeros, so a 3-byte status reads load and dispense
        // as Unloaded and Stopped; bytes itself must not be null.
        byte[] b = Arrays.copyOf(bytes, Math.max(bytes.length, STATUS_LENGTH));
        // The & 0xFF on the system byte yields 0-255, so a byte of -1 reports as 255 rather than a
        // negative code.
        return new DosellStatus(
                b[STATUS_SYSTEM] & 0xFF,
                enumAt(BatteryLevel.values(), b[STATUS_BATTERY]),
                enumAt(CoverStatus.values(), b[STATUS_COVER]),
                enumAt(LoadStatus.values(), b[STATUS_LOAD]),
                enumAt(DispenseStatus.values(), b[STATUS_DISPENSE]));
    }

    public LoadControl readControlLoadStatus(byte[] bytes) {
        // A missing byte reads as 0, which is None.
        return enumAt(LoadControl.values(), byteAt(bytes, CONTROL_LOAD));
    }

    public DispenseControl readControlDispense(byte[] bytes) {
        return enumAt(DispenseControl.values(), byteAt(bytes, CONTROL_DISPENSE));
    }

    public byte readSoundLevel(byte[] bytes) {
        return byteAt(bytes, CONTROL_SOUND_LEVEL);
    }

    public byte readSoundType(byte[] bytes) {
        return byteAt(bytes, CONTROL_SOUND_TYPE);
    }

    /**
     * The setters below take the current CONTROL value and change only their own byte, so the
     * other settings held in the same characteristic are written back unchanged.
     */
    public byte[] setControlLoad(LoadControl loadControl, byte[] current) {
        // With current {0, 1, 5, 3} and Load the result is {1, 1, 5, 3}.
        return withControlByte(current, CONTROL_LOAD, (byte) loadControl.ordinal());
    }

    public byte[] setControlDispense(DispenseControl dispenseControl, byte[] current) {
        return withControlByte(current, CONTROL_DISPENSE, (byte) dispenseControl.ordinal());
    }

    public byte[] setSoundLevel(byte soundLevel, byte[] current) {
        return withControlByte(current, CONTROL_SOUND_LEVEL, soundLevel);
    }

    public byte[] setSoundType(byte soundType, byte[] current) {
        return withControlByte(current, CONTROL_SOUND_TYPE, soundType);
    }

    private byte[] withControlByte(byte[] current, int index, byte value) {
        // A null current is treated as empty, and copyOf pads or cuts to four bytes, so the other
        // three settings become 0 when there is no current value.
        byte[] result = Arrays.copyOf(current == null ? new byte[0] : current, CONTROL_LENGTH);
        result[index] = value;
        return result;
    }

    //endregion

    //region time and dates

    /**
     * (seconds since the epoch, time zone offset in quarter hours)
     */
    public Pair<Long, Byte> readCurrentTime(byte[] bytes) {
        // Bytes 0-3 are the little-endian seconds and byte 4 the zone; a short array reads its
        // missing bytes as 0.
        return Pair.create(readUInt32(bytes, 0), byteAt(bytes, 4));
    }

    public byte[] setCurrentTime(long seconds, byte zone) {
        // Five bytes, laid out as readCurrentTime expects.
        byte[] result = new byte[5];
        writeUInt32(result, 0, seconds);
        result[4] = zone;
        return result;
    }

    public long readFirstDispensingDate(byte[] bytes) {
        // Seconds are widened to milliseconds; the multiplication is done in long, so no 32-bit
        // value overflows.
        return readUInt32(bytes, 0) * 1000L;
    }

    public byte[] setFirstDispensingDate(long millis) {
        return secondsOf(millis);
    }

    public long readLastDispensingDate(byte[] bytes) {
        return readUInt32(bytes, 0) * 1000L;
    }

    public byte[] setLastDispensingDate(long millis) {
        return secondsOf(millis);
    }

    public long readNextDispensingTime(byte[] bytes) {
        return readUInt32(bytes, 0) * 1000L;
    }

    private byte[] secondsOf(long millis) {
        byte[] result = new byte[4];
        // Integer division drops the sub-second part: 1500 ms is written as 1 and reads back as
        // 1000 ms.
        writeUInt32(result, 0, millis / 1000L);
        return result;
    }

    /**
     * Year (2 bytes), month 1-12, day. A zero year means no birthday and reads as 0.
     */
    public long readBirthday(byte[] bytes) {
        // The year is two little-endian bytes: {0xD0, 0x07, 3, 15} gives year 2000, and with month
        // 3 and day 15 the result is 15 March 2000 00:00 UTC.
        int year = (byteAt(bytes, 0) & 0xFF) | ((byteAt(bytes, 1) & 0xFF) << 8);
        if (year == 0) {
            return 0L;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // The month byte is 1-based while Calendar is 0-based; Math.max clamps a month byte of 0
        // to January and a day byte of 0 to the 1st.
        calendar.set(year, Math.max(0, (byteAt(bytes, 2) & 0xFF) - 1), Math.max(1, byteAt(bytes, 3) & 0xFF));
        return calendar.getTimeInMillis();
    }

    public byte[] setBirthday(long millis) {
        byte[] result = new byte[4];
        // An unset birthday is written as four zero bytes, which readBirthday reads back as 0.
        if (millis == 0L) {
            return result;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        // Only the low 16 bits of the year are kept; year 2000 becomes 0xD0 then 0x07.
        result[0] = (byte) (year & 0xFF);
        result[1] = (byte) ((year >> 8) & 0xFF);
        // Calendar months are 0-based, so 1 is added to match the 1-12 range readBirthday expects.
        result[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
        result[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        return result;
    }

    //endregion

    //region reminders

    public byte readTimeBeforeDispensingToRemindLocally(byte[] bytes) {
        // One byte, read as signed; a missing value reads as 0.
        return byteAt(bytes, 0);
    }

    public byte[] setTimeBeforeDispensingToRemindLocally(byte days) {
        return new byte[]{days};
    }

    public byte readTimeBeforeDispensingForRemindingReceivers(byte[] bytes) {
        return byteAt(bytes, 0);
    }

    public byte[] setTimeBeforeDispensingForRemindingReceivers(byte days) {
        return new byte[]{days};
    }

    public short readMissedNotificationDelay(byte[] bytes) {
        // Two little-endian bytes; the cast to short makes values above 32767 negative, and {0x3C,
        // 0x00} gives 60.
        return (short) ((byteAt(bytes, 0) & 0xFF) | ((byteAt(bytes, 1) & 0xFF) << 8));
    }

    public byte[] setMissedNotificationDelay(short minutes) {
        // The low byte goes first, mirroring readMissedNotificationDelay.
        return new byte[]{(byte) (minutes & 0xFF), (byte) ((minutes >> 8) & 0xFF)};
    }

    //endregion

    //region factory reset

    public byte[] setReset() {
        // A single byte 1 asks the device for a factory reset.
        return new byte[]{1};
    }

    /**
     * 1 while (or after) the device performs the reset it was asked for.
     */
    public byte readReset(byte[] bytes) {
        return byteAt(bytes, 0);
    }

    //endregion

    private static byte byteAt(byte[] bytes, int index) {
        // A null array or an index past the end yields 0, which is what lets every reader accept
        // short or missing values.
        return bytes != null && bytes.length > index ? bytes[index] : 0;
    }

    private static <E extends Enum<E>> E enumAt(E[] values, byte value) {
        int index = value & 0xFF;
        // Out-of-range codes fall back to the first constant: a battery byte of 5 yields Normal,
        // since BatteryLevel has three values.
        return index < values.length ? values[index] : values[0];
    }

    private static long readUInt32(byte[] bytes, int offset) {
        long result = 0;
        // Walks from the highest byte down, shifting earlier bytes left, so {0x10, 0x00, 0x00,
        // 0x01} becomes 0x01000010; the long result keeps the full unsigned range up to
        // 4294967295.
        for (int i = 3; i >= 0; i--) {
            result = (result << 8) | (byteAt(bytes, offset + i) & 0xFF);
        }
        return result;
    }

    private static void writeUInt32(byte[] target, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            // Writes the lowest byte first and keeps only the low 32 bits of value; higher bits
            // are dropped.
            target[offset + i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
    }
}

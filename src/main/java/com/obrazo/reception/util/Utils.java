package com.obrazo.reception.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obrazo.reception.model.response.Command;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by screens, commands and services.
 */
public final class Utils {

    private static final String GOOGLE_PLAY_APP_URI = "market://details?id=";
    private static final String GOOGLE_PLAY_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private Utils() {
    }

    /**
     * Opens the store page of the given package, in the store app when there is one, otherwise
     * in the browser.
     */
    public static void openAppInGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URI + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_WEB_URL + packageName));
            if (!(context instanceof Activity)) {
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException ignored) {
                // no store and no browser: nothing to open
            }
        }
    }

    /**
     * Opens the system page of this app's settings (permissions, notifications).
     */
    public static void openApplicationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isNFCIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    /**
     * The id of the scanned tag: "NFC_" and its hardware id as upper-case hex without separators
     * (e.g. "NFC_04A2B3C4"), the form LockScreenActivity gives a room's tag; null when the intent
     * carries no tag id.
     */
    public static String getTagIdFromNfcIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                id = tag.getId();
            }
        }
        if (id == null || id.length == 0) {
            return null;
        }
        return "NFC_" + bytesToHex(id);
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b));
        }
        return sb.toString();
    }

    /**
     * Reads the text of an NFC Forum "Text" record: status byte (bit 7 = UTF-16, bits 0-5 =
     * length of the language code), language code, then the text.
     */
    public static String readText(NdefRecord record) throws UnsupportedEncodingException {
        byte[] payload = record.getPayload();
        if (payload == null || payload.length == 0) {
            return null;
        }
        String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = payload[0] & 0x3F;
        if (1 + languageCodeLength > payload.length) {
            throw new UnsupportedEncodingException("Malformed NDEF text record");
        }
        return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
    }

    /**
     * A byte count as text with a unit, e.g. 1536 -> "1.5 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static String getAvailableExternalMemorySize() {
        if (!isExternalMemoryAvailable()) {
            return "N/A";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static String getTotalExternalMemorySize() {
        if (!isExternalMemoryAvailable()) {
            return "N/A";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private static boolean isExternalMemoryAvailable() {
        File dir = Environment.getExternalStorageDirectory();
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && dir != null && dir.exists();
    }

    /**
     * One line of device, app, battery and network state, sent with reports and messages to the
     * central.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')');
        if (context == null) {
            return info.toString();
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.append(", App: ").append(context.getPackageName()).append(' ').append(packageInfo.versionName)
                    .append(" (").append(packageInfo.getLongVersionCode()).append(')');
        } catch (PackageManager.NameNotFoundException e) {
            info.append(", App: ").append(context.getPackageName());
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (level >= 0 && scale > 0) {
                info.append(", Battery: ").append(Math.round(level * 100f / scale)).append('%');
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    info.append(" charging");
                }
            }
        }
        info.append(", Network: ").append(getNetworkStatusDescription(context));
        return info.toString();
    }

    /**
     * The active network as text, e.g. "WIFI connected, validated" or "no active network".
     */
    public static String getNetworkStatusDescription(Context context) {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "unknown";
        }
        android.net.Network network = cm.getActiveNetwork();
        if (network == null) {
            return "no active network";
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (caps == null) {
            return "no network capabilities";
        }
        String transport;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            transport = "WIFI";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            transport = "CELLULAR";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            transport = "ETHERNET";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            transport = "VPN";
        } else {
            transport = "OTHER";
        }
        StringBuilder sb = new StringBuilder(transport);
        sb.append(caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ? " connected" : " no internet");
        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            sb.append(", validated");
        }
        return sb.toString();
    }

    /**
     * The contents of a bundle as "{key=value, ...}" for logging; null as "null".
     */
    public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (String key : bundle.keySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            Object value = bundle.get(key);
            sb.append(key).append('=');
            if (value instanceof Bundle) {
                sb.append(bundle2string((Bundle) value));
            } else if (value instanceof byte[]) {
                sb.append(Arrays.toString((byte[]) value));
            } else if (value instanceof Object[]) {
                sb.append(Arrays.toString((Object[]) value));
            } else {
                sb.append(value);
            }
        }
        return sb.append('}').toString();
    }

    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        return "Intent{action=" + intent.getAction()
                + ", data=" + intent.getDataString()
                + ", flags=0x" + Integer.toHexString(intent.getFlags())
                + ", component=" + (intent.getComponent() != null ? intent.getComponent().flattenToShortString() : null)
                + ", extras=" + bundle2string(intent.getExtras()) + "}";
    }

    /**
     * Hides a personal value before it leaves the device (logs, problem reports): the value is
     * replaced by its SHA-256 digest in hex, so equal values stay recognisable without being
     * readable. Null and empty values are returned as they are.
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return bytesToHex(digest.digest(value.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            return "***";
        }
    }

    /**
     * Puts a space after every comma, slash and semicolon that is not followed by one, so that
     * long lists wrap in narrow text views, e.g. "a,b/c" -> "a, b/ c".
     */
    public static String AddWhitespacesToStringElements(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("([,;/])(?=\\S)", "$1 ");
    }

    /**
     * Geocodes an address; null when nothing is found or no geocoder is available.
     */
    public static LatLng getLocationFromAddress(Context context, String address) {
        if (context == null || TextUtils.isEmpty(address) || !Geocoder.isPresent()) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocationName(address, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address location = addresses.get(0);
            return new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Packs a command into a fragment tag: the prefix followed by the command as JSON.
     * decodeCommandFromString reverses it.
     */
    public static String encodeCommandToString(String prefix, Command command) {
        return prefix + new Gson().toJson(command);
    }

    public static Command decodeCommandFromString(String value, String prefix) {
        if (value == null || !value.startsWith(prefix)) {
            return null;
        }
        return new Gson().fromJson(value.substring(prefix.length()), Command.class);
    }

    /**
     * Turns a JSON string back into an object of the given class.
     */
    public static Object SerializeObject(String json, Class<?> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * The package name of the current home app, or null when none is set.
     */
    public static String readCurrentLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * True when the display has on-screen navigation keys, i.e. the real display is larger than
     * the part that apps can use.
     */
    public static boolean hasSoftKeys(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return (realMetrics.widthPixels - metrics.widthPixels) > 0
                || (realMetrics.heightPixels - metrics.heightPixels) > 0;
    }

    /**
     * The device language as a culture tag for the central, e.g. "sv-SE" (or "sv" without a
     * country).
     */
    public static String getCurrentLocale(Context context) {
        Locale locale;
        if (context != null) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            locale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.toLanguageTag();
    }

    /**
     * Decodes a base64 image (optionally with a "data:...;base64," header); null when it is not a
     * valid image.
     */
    public static Bitmap decodeBase64ToBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

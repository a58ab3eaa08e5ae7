/*
 * Static queries over Android connectivity and Wi-Fi state, plus one call that switches Wi-Fi. The
 * connectivity checks share one pattern: get ConnectivityManager, take the active network and then
 * its capabilities, and test transport types. They return false, or null, as soon as any of these
 * steps yields null. The Wi-Fi methods use a WifiManager obtained from the application context. A
 * VPN transport counts as connected both in the general check and in the Wi-Fi check.
 */
package com.obrazo.reception.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * Only cellular, Wi-Fi or VPN transports count, so an active Ethernet or Bluetooth network
     * reports false. The result reflects the transport type alone, not whether the network
     * actually reaches the internet.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    isConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        }
        return isConnected;
    }

    /**
     * Also returns true when the active network has a VPN transport, whatever network carries that
     * VPN.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnected = false;
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    isWifiConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        }
        return isWifiConnected;
    }

    /**
     * Looks only at the active network, so a device with mobile data enabled but Wi-Fi active
     * returns false.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            }
        }
        return false;
    }

    /**
     * Returns null only when the Wi-Fi service is unavailable; otherwise it returns whatever
     * WifiManager reports for the current connection.
     */
    public static WifiInfo getCurrentWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    public static boolean isWifiEnabled(final Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Returns the legacy NetworkInfo only when the active network has a cellular transport, and
     * null in every other case.
     */
    public static NetworkInfo getMobileNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // getActiveNetworkInfo is a separate query from the capabilities check
                        // above, so it describes whichever network is active at the moment of this
                        // call.
                        return connectivityManager.getActiveNetworkInfo();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Callers get no indication of whether the change took effect, because the boolean result of
     * setWifiEnabled is not returned.
     */
    public static void turnOnOffWifi(Context context, boolean turnOn) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(turnOn);
    }
}

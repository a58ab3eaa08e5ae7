/*
 * Turns ConnectivityManager default-network callbacks into NetworkState values and passes them to
 * the base class's dispatchChange. subscribe and unsubscribe register and remove one shared
 * callback, and getNetworkState gives an on-demand reading of the active network.
 */
package com.obrazo.reception.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.obrazo.reception.connectivity.base.ConnectivityProvider
import com.obrazo.reception.connectivity.base.ConnectivityProviderBaseImpl

class ConnectivityProviderImpl constructor(private val cm: ConnectivityManager) :
    ConnectivityProviderBaseImpl() {

    /**
     * A single callback instance is kept so unregisterNetworkCallback receives the same object
     * that was registered.
     */
    private val networkCallback = ConnectivityCallback()

    override fun subscribe() {
        cm.registerDefaultNetworkCallback(networkCallback)
    }

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities
        ) {
            // Each capability update dispatches a fresh Connected state that carries the latest
            // capabilities.
            dispatchChange(
                ConnectivityProvider.NetworkState.ConnectedState.Connected(
                    capabilities
                )
            )
        }

        /**
         * Losing the default network is reported as NotConnectedState.
         */
        override fun onLost(network: Network) {
            dispatchChange(ConnectivityProvider.NetworkState.NotConnectedState)
        }
    }

    override fun unsubscribe() {
        cm.unregisterNetworkCallback(networkCallback)
    }

    override fun getNetworkState(): ConnectivityProvider.NetworkState {
        // activeNetwork is null when no network is active, and getNetworkCapabilities then returns
        // null, which maps to NotConnectedState.
        val networkCapabilities: NetworkCapabilities? =
            cm.getNetworkCapabilities(cm.activeNetwork)
        return if (networkCapabilities != null) {
            ConnectivityProvider.NetworkState.ConnectedState.Connected(
                networkCapabilities
            )
        } else {
            ConnectivityProvider.NetworkState.NotConnectedState
        }
    }
}

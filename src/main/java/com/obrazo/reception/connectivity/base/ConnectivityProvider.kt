/*
 * Defines the network-state contract and its state model. Callers register a
 * ConnectivityStateListener or read getNetworkState, and createProvider builds a
 * ConnectivityProviderImpl over the system ConnectivityManager. A state is either
 * NotConnectedState or a ConnectedState whose hasInternet flag is fixed by its subclass.
 */
package com.obrazo.reception.connectivity.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.obrazo.reception.connectivity.ConnectivityProviderImpl

/**
 * Network state with change notifications. Listeners are called on the main thread.
 */
interface ConnectivityProvider {

    interface ConnectivityStateListener {
        fun onStateChange(state: NetworkState)
    }

    fun addListener(listener: ConnectivityStateListener)

    fun removeListener(listener: ConnectivityStateListener)

    fun getNetworkState(): NetworkState

    sealed class NetworkState {

        object NotConnectedState : NetworkState()

        /**
         * hasInternet is set by each subclass's constructor, so callers can branch on internet
         * access without reading the capabilities themselves; Connected is the only subclass here.
         */
        sealed class ConnectedState(val hasInternet: Boolean) : NetworkState() {

            /**
             * hasInternet reflects the INTERNET capability of the network.
             */
            data class Connected(val capabilities: NetworkCapabilities) : ConnectedState(
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            )
        }
    }

    companion object {
        @JvmStatic
        fun createProvider(context: Context): ConnectivityProvider {
            // The cast assumes the system returns a ConnectivityManager for this service name; a
            // null result would throw here.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return ConnectivityProviderImpl(cm)
        }
    }
}

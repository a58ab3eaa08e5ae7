/*
 * Holds the listener bookkeeping shared by connectivity providers. Subclasses implement subscribe
 * and unsubscribe and report changes through dispatchChange, which forwards them to the listener
 * set on the main thread. addListener and removeListener hold the instance lock while they change
 * the set and the subscription flag.
 */
package com.obrazo.reception.connectivity.base

import android.os.Handler
import android.os.Looper
import com.obrazo.reception.connectivity.base.ConnectivityProvider.ConnectivityStateListener
import com.obrazo.reception.connectivity.base.ConnectivityProvider.NetworkState

/**
 * Keeps the listeners and subscribes to the system only while there is at least one. A new
 * listener gets the current state at once.
 */
abstract class ConnectivityProviderBaseImpl : ConnectivityProvider {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<ConnectivityStateListener>()
    private var subscribed = false

    @Synchronized
    override fun addListener(listener: ConnectivityStateListener) {
        listeners.add(listener)
        // This first callback runs on the caller's thread while the lock is held, unlike the
        // changes sent later through dispatchChange.
        listener.onStateChange(getNetworkState())
        verifySubscription()
    }

    @Synchronized
    override fun removeListener(listener: ConnectivityStateListener) {
        listeners.remove(listener)
        verifySubscription()
    }

    private fun verifySubscription() {
        if (!subscribed && listeners.isNotEmpty()) {
            subscribe()
            subscribed = true
        } else if (subscribed && listeners.isEmpty()) {
            unsubscribe()
            subscribed = false
        }
    }

    protected fun dispatchChange(state: NetworkState) {
        handler.post {
            // Copies the set under the same lock, so a listener may add or remove listeners during
            // the loop without a concurrent modification.
            val current = synchronized(this) { listeners.toList() }
            for (listener in current) {
                listener.onStateChange(state)
            }
        }
    }

    protected abstract fun subscribe()

    protected abstract fun unsubscribe()
}

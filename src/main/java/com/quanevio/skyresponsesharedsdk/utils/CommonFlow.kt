/*
 * Wraps a StateFlow so callers can subscribe with a plain callback: watch collects on the main
 * dispatcher under its own Job and returns a Closeable that cancels it.
 */
package com.quanevio.skyresponsesharedsdk.utils

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A CommonFlow is a multiplatform-friendly version of StateFlow
 */
class CommonFlow<T>(private val origin: StateFlow<T>) : StateFlow<T> by origin {
    fun watch(block: (T) -> Unit): Closeable {
        // Each watch call gets a fresh Job, so closing one subscription leaves the others running.
        val job = Job()
        onEach {
            block(it)
        }.launchIn(CoroutineScope(Dispatchers.Main + job))

        return object : Closeable {
            override fun close() {
                job.cancel()
            }
        }
    }
}

/*
 * Keeps an Android context set through setContext and reads the app's data directory path from it;
 * reading documentsDir before setContext throws IllegalStateException.
 */
package com.quanevio.skyresponsesharedsdk.storage

import android.content.Context

object StoragePaths {
    private var applicationContext: Context? = null
    fun setContext(context: Context) {
        applicationContext = context
    }
    private val context: Context
        get() = applicationContext ?: error("Android context has not been set")

    val documentsDir: String get() = context.dataDir.absolutePath
}

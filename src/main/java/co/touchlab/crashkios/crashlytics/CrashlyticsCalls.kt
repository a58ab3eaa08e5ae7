/*
 * Declares the four Crashlytics operations that the real and no-op implementations both provide.
 */
package co.touchlab.crashkios.crashlytics

interface CrashlyticsCalls {
    fun logMessage(message: String)
    fun sendHandledException(throwable: Throwable)
    fun sendFatalException(throwable: Throwable)
    fun setCustomValue(key: String, value: Any)
}

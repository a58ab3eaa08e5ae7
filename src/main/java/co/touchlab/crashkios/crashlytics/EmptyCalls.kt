/*
 * A no-op CrashlyticsCalls: every method ignores its arguments and sends nothing.
 */
package co.touchlab.crashkios.crashlytics

object EmptyCalls : CrashlyticsCalls {
    override fun logMessage(message: String) {}

    override fun sendHandledException(throwable: Throwable) {}

    override fun sendFatalException(throwable: Throwable) {}

    override fun setCustomValue(key: String, value: Any) {}
}

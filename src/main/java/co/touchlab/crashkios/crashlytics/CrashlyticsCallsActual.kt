/*
 * Forwards each CrashlyticsCalls operation to the FirebaseCrashlytics singleton. The singleton is
 * fetched again through getInstance on every call, and no state is kept here.
 */
package co.touchlab.crashkios.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsCallsActual : CrashlyticsCalls {
    override fun logMessage(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    override fun sendHandledException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * This uses the same recordException call as sendHandledException, so fatal and handled
     * reports reach Crashlytics in the same way.
     */
    override fun sendFatalException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun setCustomValue(key: String, value: Any) {
        // The runtime type picks the matching setCustomKey overload, so an Int 5 is stored as an
        // Int, not a Long. Any other type, such as Short or Char, throws IllegalArgumentException
        // instead of being converted.
        when (value) {
            is Boolean -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Double -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Float -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Int -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Long -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is String -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            else -> throw IllegalArgumentException("Custom value must be of type [Boolean, Double, Float, Int, Long, String]")
        }
    }
}

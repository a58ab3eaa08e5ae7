// Stand-in for enableCrashlytics() of Touchlab's CrashKiOS crashlytics library
// (co.touchlab.crashkios:crashlytics), the one member of it that the tree's copy of the library
// (src/main/java/co/touchlab) calls but does not hold.
package co.touchlab.crashkios.crashlytics

/**
 * Holds the Crashlytics implementation shared by the library; EmptyCalls until enableCrashlytics runs.
 */
object CrashlyticsKotlin {
    var implementation: CrashlyticsCalls = EmptyCalls
}

/**
 * Switches the shared implementation to the Firebase-backed CrashlyticsCallsActual.
 */
fun enableCrashlytics() {
    CrashlyticsKotlin.implementation = CrashlyticsCallsActual()
}

package com.obrazo.reception

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the device: like a device's ActivityThread, it creates the content providers that the manifest
 * declares (androidx.startup's InitializationProvider, which starts WorkManager) before Application.onCreate.
 * Robolectric 4.18 has that step but leaves it off unless its environment is told to run it.
 */
class DeviceTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = sandbox.javaClass.getMethod("getTestEnvironment").invoke(sandbox)
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        // Each test is a fresh app process, as on a device: what androidx.startup and WorkManager keep in static
        // fields (the initialised components, the WorkManager bound to the last test's Application and database)
        // would otherwise outlive the test in this shared class loader, and the manifest's provider would start nothing.
        for ((name, fields) in mapOf("androidx.startup.AppInitializer" to listOf("sInstance"),
                "androidx.work.impl.WorkManagerImpl" to listOf("sDefaultInstance", "sDelegatedInstance"))) {
            val c = sandbox.robolectricClassLoader.loadClass(name)
            fields.forEach { c.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

package com.obrazo.reception

import com.obrazo.reception.ui.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the program as its host would (README: "Start the program"). Robolectric creates the
 * Application from the manifest, the launcher activity starts against the stand-in server with its sample seed,
 * and the screen is saved as a PNG and its texts printed. Surefire leaves it out of the normal test run.
 */
@RunWith(DeviceTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    @Test fun start() {
        val server = AppTestSupport.startServer()
        try {
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            val screen = activity.window.decorView
            val png = File(System.getProperty("shot.dir", "."), "start.png").absoluteFile
            AppTestSupport.shot(screen, png)
            println("Screen saved to $png; texts on it:")
            AppTestSupport.texts(screen).forEach { println("  $it") }
        } finally {
            AppTestSupport.stopApp(server)
        }
    }
}

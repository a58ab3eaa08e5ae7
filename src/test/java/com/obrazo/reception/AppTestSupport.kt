package com.obrazo.reception

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obrazo.reception.stubs.server.CentralServer
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * The host's part for tests and the start runner: the stand-in server with the sample seed on the port that
 * R.string.server_uri names, the main looper driven until a condition holds, and a look at the screen.
 */
object AppTestSupport {
    val root: String = System.getProperty("project.root", "..")

    fun startServer(): CentralServer = CentralServer.start(8089, Paths.get(root, "stubs/central-server/seed.json"))

    /** The sample seed's text, for a test to change. */
    fun seed(): String = String(Files.readAllBytes(Paths.get(root, "stubs/central-server/seed.json")))

    /** [seed] with every group forced: nothing to choose, so a login opens the main screen. */
    fun forceGroups(seed: String): String = seed.replace("\"Forced\": false", "\"Forced\": true")

    /** [seed] written to a file of its own. */
    fun seedCopy(seed: String): Path = Files.createTempFile("seed", ".json").also { Files.write(it, seed.toByteArray()) }

    /** The stand-in server on a copy of [seed]. */
    fun startServer(seed: String): CentralServer = CentralServer.start(8089, seedCopy(seed))

    /** Ends what the Application started (Koin is global) so that the next test's Application can start again. */
    fun stopApp(server: CentralServer?) {
        stopKoin()
        server?.stop()
    }

    /** Runs the main looper (and lets worker threads answer) until [done] holds or 10 s pass. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun texts(v: View): List<String> =
        if (v.visibility != View.VISIBLE) emptyList()
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()

    fun shot(v: View, f: File) {
        val bmp = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        f.parentFile?.mkdirs()
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

package com.obrazo.reception.ui.legacy

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.BaseLoginActivity
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.activity.LoginActivity
import com.obrazo.reception.ui.activity.LoginJobsTest
import com.obrazo.reception.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Files
import java.nio.file.Paths

/**
 * The way into the legacy alarm screen as a user takes it: the stand-in server with the sample seed (groups forced,
 * so the login goes straight to the main screen, [edit] changes the seed text), anna logs in, the alarm list shows,
 * a tap on an alarm's row opens LegacyAlarmActivity. The host's network has the INTERNET capability. Test classes run
 * on a tall screen (@Config(qualifiers = "h2000dp")) so that the lists lay out all their rows.
 */
object LegacyAlarmScreen {
    private val app get() = RuntimeEnvironment.getApplication()

    fun startServer(edit: (String) -> String = { it }): CentralServer {
        val seed = String(Files.readAllBytes(Paths.get(AppTestSupport.root, "stubs/central-server/seed.json")))
            .replace("\"Forced\": false", "\"Forced\": true")
        val file = Files.createTempFile("seed", ".json")
        Files.write(file, edit(seed).toByteArray())
        return CentralServer.start(8089, file)
    }

    fun login(user: String = "anna", password: String = "secret1"): MainActivity {
        LoginJobsTest.installPlayServices()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, user, password)).setup()
        assertTrue("main screen started", AppTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Taps the list rows (they show the user's name) until the one of the alarm [serverId] opens; returns its alarm screen. */
    fun open(main: Activity, serverId: String): LegacyAlarmActivity {
        val repository = ObrazoCore.getInstance().repository
        assertTrue("$serverId listed", AppTestSupport.idleUntil {
            repository.getAlarmByServerId(serverId) != null && find(main.window.decorView) { it.id == R.id.layoutItemAlarm } != null
        })
        val wanted = repository.getAlarmByServerId(serverId).id
        val list = find(main.window.decorView) { it is RecyclerView && find(it) { r -> r.id == R.id.layoutItemAlarm } != null } as RecyclerView
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val rows = mutableListOf<View>()
            collect(list, rows)
            for (row in rows) {
                row.performClick()
                AppTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
                val intent = shadowOf(app).nextStartedActivity ?: continue
                assertEquals(LegacyAlarmActivity::class.java.name, intent.component?.className)
                if (intent.getLongExtra(LegacyAlarmActivity.KEY_ALARM_INNER_ID, -1) == wanted)
                    return Robolectric.buildActivity(LegacyAlarmActivity::class.java, intent).setup().get()
            }
        }
        throw AssertionError("no row opens $serverId")
    }

    private fun collect(v: View, out: MutableList<View>) {
        if (v.visibility != View.VISIBLE) return
        if (v.id == R.id.layoutItemAlarm) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    fun find(v: View, test: (View) -> Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    fun texts(a: Activity) = AppTestSupport.texts(a.window.decorView)
}

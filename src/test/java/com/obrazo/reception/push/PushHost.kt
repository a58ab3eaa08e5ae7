package com.obrazo.reception.push

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Service
import android.content.Intent
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.BaseLoginActivity
import com.obrazo.reception.ui.activity.LoginActivity
import com.obrazo.reception.ui.activity.LoginJobsTest
import com.obrazo.reception.ui.activity.MainActivity
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.MainViewModel
import kotlinx.coroutines.job
import org.junit.Assert.assertTrue
import org.koin.android.compat.ViewModelCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part for the push, notification and background jobs: the stand-in server (groups forced, so a login
 * opens the main screen; bertil without the two-factor step and the reset), a login from the launcher, a push
 * handed to SkyresponseFirebaseListenerService as Play services would, and the services the app starts run as the
 * system runs them.
 */
object PushHost {
    val app get() = RuntimeEnvironment.getApplication()
    val settings get() = ObrazoCore.getInstance().userSettings

    fun startServer(edit: (String) -> String = { it }): CentralServer {
        val seed = AppTestSupport.forceGroups(AppTestSupport.seed()).replace("\"TwoFactor\": \"google\", ", "")
            .replace("\"ForcePasswordReset\": true", "\"ForcePasswordReset\": false")
        return AppTestSupport.startServer(edit(seed))
    }

    /** Logs [user] in as the launcher's auto-login does; returns the main screen's intent that the login starts. */
    fun login(user: String, password: String): Intent {
        LoginJobsTest.installPlayServices()
        settings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        val login = Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, user, password)).setup()
        assertTrue("main screen started", AppTestSupport.idleUntil {
            shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        })
        login.pause().stop() // the login screen goes: the app is in the background until the main screen is opened
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The user opens the main screen: the app is in the foreground. Returns once the screen's menu and resources are
     * loaded and no load runs: a load that ends after a logout reloads the menu, which then fails for want of a session.
     */
    fun open(main: Intent): MainActivity {
        val screen = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val shared = ObrazoCore.getInstance().sharedSettings
        val loads = ViewModelCompat.getViewModel(screen, MainViewModel::class.java).viewModelScope.coroutineContext.job
        assertTrue("main screen loaded", AppTestSupport.idleUntil {
            shared.centralMenuItems != null && shared.centralResources != null && loads.children.none { it.isActive }
        })
        return screen
    }

    fun notificationTexts(): List<String> = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        .allNotifications.map { "${it.extras.getCharSequence("android.title")} ${it.extras.getCharSequence("android.text")}" }

    /** Play services hands a data message to the app's messaging service; waits until the service has handled it. */
    fun push(command: String, argument: String? = null, vararg fields: Pair<String, Any?>) {
        val body = com.google.gson.JsonObject()
        body.addProperty("PushId", "push-$command-$argument")
        body.addProperty("Command", command)
        body.addProperty("Argument", argument)
        for ((k, v) in fields) body.add(k, com.google.gson.Gson().toJsonTree(v))
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", body.toString()).putExtra("from", "sender"))
    }

    fun deliver(intent: Intent) {
        val service = Robolectric.buildService(SkyresponseFirebaseListenerService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue("message handled", AppTestSupport.idleUntil { shadowOf(service).isStoppedBySelf })
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Runs the services that the app started (startService only records them under Robolectric) as the system would:
     * created, then started; an IntentService handles its intent on its own worker thread.
     */
    fun runStartedServices(): List<Intent> {
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        for (intent in started) {
            val cls = Class.forName(intent.component!!.className)
            @Suppress("UNCHECKED_CAST")
            if (cls.name.startsWith("com.obrazo")) Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, 1)
        }
        return started
    }

    /** The device plays every sound (Robolectric's media player knows none unless told); returns the sounds asked for. */
    fun playAnySound(): MutableList<String> {
        val sounds = java.util.Collections.synchronizedList(mutableListOf<String>())
        ShadowMediaPlayer.setMediaInfoProvider { source -> sounds.add(source.javaClass.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String); ShadowMediaPlayer.MediaInfo(3000, 0) }
        return sounds
    }

    /** What the stand-in server holds (its state is package-private). */
    @Suppress("UNCHECKED_CAST")
    fun <T> serverState(server: CentralServer, field: String): T {
        val state = CentralServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(server)
        return state.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(state) as T
    }
}

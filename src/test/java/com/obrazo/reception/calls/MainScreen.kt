package com.obrazo.reception.calls

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.view.View
import android.os.Looper
import android.widget.ExpandableListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.BaseLoginActivity
import com.obrazo.reception.ui.activity.LoginActivity
import com.obrazo.reception.ui.activity.LoginJobsTest
import com.obrazo.reception.ui.activity.MainActivity
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/**
 * The way to the main screen for the call, search and camera jobs: the stand-in server with the sample seed (its groups
 * forced, so that the login opens the main screen), anna logged in as a credential tag starts the app, then the drawer.
 */
object MainScreen {
    val app get() = RuntimeEnvironment.getApplication()

    /** anna with a Twilio access token in her settings, so that her calls go through Twilio. */
    fun withTwilio(seed: String) = seed.replace("\"Settings\": {\"NFC_BACKGROUND\"",
        "\"Settings\": {\"TWILIO_TOKEN\": \"tw-token-anna\", \"NFC_BACKGROUND\"")

    fun startServer(edit: (String) -> String = { it }): CentralServer {
        return AppTestSupport.startServer(edit(AppTestSupport.forceGroups(AppTestSupport.seed())))
    }

    fun login(user: String = "anna", password: String = "secret1"): MainActivity {
        LoginJobsTest.installPlayServices()
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION,
            RECORD_AUDIO, CALL_PHONE)
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, user, password)).setup()
        val intent = nextStarted(MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The next start of activity [expected] (other starts are passed over). */
    fun nextStarted(expected: Class<out Activity>): Intent {
        var intent: Intent? = null
        assertTrue("${expected.simpleName} started", until {
            while (intent == null) intent = (shadowOf(app).nextStartedActivity ?: break).takeIf { it.component?.className == expected.name }
            intent != null
        })
        return intent!!
    }

    /** The intent of the next start of service [cls] that the app asked for (other services' starts are passed over). */
    fun startedService(cls: Class<out Service>): Intent {
        var intent: Intent? = null
        assertTrue("${cls.simpleName} started", until {
            while (intent == null) intent = (shadowOf(app).nextStartedService ?: break).takeIf { it.component?.className == cls.name }
            intent != null
        })
        return intent!!
    }

    /** The windows that [context] added through its window manager (overlays). */
    fun windows(context: Context): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(Context.WINDOW_SERVICE)).views

    /** Taps the drawer entry of [type] once the drawer lists it. */
    fun openDrawerItem(activity: MainActivity, type: DrawerMenuItemType) {
        val list = activity.findViewById<ExpandableListView>(R.id.navigationMenuList)
        var position = -1
        assertTrue("drawer lists $type", AppTestSupport.idleUntil {
            val adapter = list.expandableListAdapter as DrawerExpandableListAdapter
            position = (0 until adapter.groupCount).firstOrNull { adapter.getDrawerMenuItem(it).drawerMenuItemType == type } ?: -1
            position >= 0
        })
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)), position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Like AppTestSupport.idleUntil, with the main looper's clock moved on (debounced input, SDK retries). */
    fun until(done: () -> Boolean): Boolean = AppTestSupport.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    /** The fragment under [tag] in [fm] or in the child managers of its fragments. */
    fun find(fm: FragmentManager, tag: String): Fragment? =
        fm.findFragmentByTag(tag) ?: fm.fragments.firstNotNullOfOrNull { if (it.host != null) find(it.childFragmentManager, tag) else null }

    /** Waits for the dialog fragment shown under [tag] in [fm], moving the main looper's clock on (SDK retries). */
    fun dialog(fm: () -> FragmentManager, tag: String): DialogFragment {
        assertTrue("dialog $tag shown", until {
            (find(fm(), tag) as? DialogFragment)?.dialog?.isShowing == true
        })
        return find(fm(), tag) as DialogFragment
    }
}

package com.obrazo.reception.dosell

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.view.View
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity
import com.obrazo.reception.dosell.screens.premium.DosellPremiumActivity
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.BaseLoginActivity
import com.obrazo.reception.ui.activity.LoginActivity
import com.obrazo.reception.ui.activity.LoginJobsTest
import com.obrazo.reception.ui.activity.MainActivity
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Calendar
import java.util.TimeZone

/**
 * The Dosell jobs from the program's start: ella (the seed's respondent with DOSELL_CONNECTION) logs in, opens the
 * dispenser entry of the drawer, and works with a dispenser that the host plays ([DosellDevice]).
 */
@RunWith(DeviceTestRunner::class)
class DosellJobsTest {
    private var server: CentralServer? = null
    private var dosell: DosellDevice? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val started = mutableListOf<Activity>()

    @After fun stop() {
        dosell?.stop()
        AppTestSupport.stopApp(server)
    }

    /** The screen as the user sees it: the top activity's texts and those of the dialogs shown over it. */
    private fun screen(activity: Activity): List<String> =
        AppTestSupport.texts(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter(Dialog::isShowing).flatMap { AppTestSupport.texts(it.window!!.decorView) }

    private fun waitFor(activity: Activity, text: String) =
        assertTrue("\"$text\" shown; screen: ${screen(activity)}", AppTestSupport.idleUntil { screen(activity).any { it.contains(text) } })

    private fun <T : Activity> next(type: Class<T>): T {
        val shadowApp = shadowOf(app)
        assertTrue("${type.simpleName} started", AppTestSupport.idleUntil {
            generateSequence { shadowApp.nextStartedActivity }.firstOrNull { it.component?.className == type.name }
                ?.also { started += Robolectric.buildActivity(type, it).setup().get() } != null
        })
        return type.cast(started.last())
    }

    private fun click(activity: Activity, id: Int) {
        assertTrue("button shown", AppTestSupport.idleUntil { activity.findViewById<View>(id)?.isShown == true })
        activity.findViewById<View>(id).performClick()
    }

    /** Logs ella in (her groups forced, so the main screen opens) and opens the drawer's dispenser entry. */
    private fun openDispenserHome(device: DosellDevice = DosellDevice()): DosellPremiumActivity {
        dosell = device
        val seed = String(Files.readAllBytes(Paths.get(AppTestSupport.root, "stubs/central-server/seed.json")))
            .replace("\"Forced\": false", "\"Forced\": true")
        val file = Files.createTempFile("seed", ".json")
        Files.write(file, seed.toByteArray())
        server = CentralServer.start(8089, file)
        LoginJobsTest.installPlayServices()
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234514")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
            ACCESS_BACKGROUND_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, "ella", "secret14")).setup()
        val main = next(MainActivity::class.java)
        val drawer = main.findViewById<ExpandableListView>(R.id.navigationMenuList)
        var position = -1
        assertTrue("dispenser entry in the drawer", AppTestSupport.idleUntil {
            val adapter = drawer.expandableListAdapter
            position = (0 until adapter.groupCount).indexOfFirst {
                val item = adapter.getGroup(it) as DrawerExpandableListAdapter.DrawerMenuItem
                item.drawerMenuItemType == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItem1Flavor && item.title == "Dispenser"
            }
            position >= 0
        })
        drawer.performItemClick(null, drawer.headerViewsCount + position, 0)
        return next(DosellPremiumActivity::class.java)
    }

    /** From the dispenser home: Connect, the search, the connection and the first screen after it. */
    private fun connect(home: DosellPremiumActivity): ConnectToDosellActivity {
        click(home, R.id.buttonConnect)
        val connect = next(ConnectToDosellActivity::class.java)
        click(connect, R.id.buttonConnect)
        return connect
    }

    private fun birthday(year: Int, month: Int, day: Int) = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        .apply { clear(); set(year, month - 1, day) }.timeInMillis

    @Test fun connectsToADispenserSetUpBySomeoneElse() {
        // A dispenser set up with a patient but no caregiver yet: ella claims it and confirms the patient
        val device = DosellDevice().apply { setUp("", "Eva", "Ek", birthday(1938, 2, 11)); advertise() }
        val connect = connect(openDispenserHome(device))
        waitFor(connect, "Eva Ek")
        waitFor(connect, "Is this the right patient?")
        assertEquals("ella", device.caregiverToken)
        click(connect, R.id.buttonConfirmPositive)
        val menu = next(DosellMenuActivity::class.java)
        waitFor(menu, "Eva Ek")
    }
}

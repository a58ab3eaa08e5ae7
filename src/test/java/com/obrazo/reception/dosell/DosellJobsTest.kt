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
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.ExpandableListView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity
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
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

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
        RxJavaPlugins.reset()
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

    /** Answers the dialog that shows [text] with its positive button. */
    private fun answer(activity: Activity, text: String) {
        waitFor(activity, text)
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing && text in AppTestSupport.texts(it.window!!.decorView).joinToString() }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun type(activity: Activity, id: Int, text: String) {
        assertTrue("field shown", AppTestSupport.idleUntil { activity.findViewById<View>(id)?.isShown == true })
        activity.findViewById<EditText>(id).setText(text)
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

    @Test fun menuOpensItsScreensAndDisconnects() {
        val device = DosellDevice().apply { setUp("ella", "Eva", "Ek", birthday(1938, 2, 11)); advertise() }
        val connect = connect(openDispenserHome(device))
        click(connect, R.id.buttonConfirmPositive)
        val menu = next(DosellMenuActivity::class.java)
        waitFor(menu, "Eva Ek")
        click(menu, R.id.buttonFillMedication)
        next(FillMedicationActivity::class.java)
        click(menu, R.id.buttonConfiguration)
        next(ConfigDosellActivity::class.java)
        click(menu, R.id.buttonManuals)
        next(ManualsActivity::class.java)
        // Back from the menu asks first; disconnecting closes the menu
        menu.onBackPressed()
        answer(menu, "Disconnect from this dispenser?")
        assertTrue("menu closed", AppTestSupport.idleUntil { menu.isFinishing })
        assertFalse("link dropped", device.connected)
    }

    @Test fun configuresANewDispenserAndResetsIt() {
        val device = DosellDevice().apply { advertise() }
        val connect = connect(openDispenserHome(device))
        waitFor(connect, "not configured")
        click(connect, R.id.buttonConfirmPositive)
        val config = next(ConfigDosellActivity::class.java)
        type(config, R.id.editTextFirstName, "Maja")
        type(config, R.id.editTextLastName, "Berg")
        click(config, R.id.buttonConfirm)
        val menu = next(DosellMenuActivity::class.java)
        waitFor(menu, "Maja Berg")
        assertEquals("Maja Berg", device.patient)
        // The settings: a new alert lead time is written to the dispenser
        click(menu, R.id.buttonConfiguration)
        val settings = next(ConfigDosellActivity::class.java)
        assertTrue("settings read", AppTestSupport.idleUntil { settings.findViewById<EditText>(R.id.editTextDaysBeforeAlert)?.text?.toString() == "3" })
        type(settings, R.id.editTextDaysBeforeAlert, "7")
        click(settings, R.id.buttonConfirm)
        assertTrue("saved", AppTestSupport.idleUntil { settings.isFinishing })
        assertEquals(7, device.daysBeforeAlert)
        // Factory reset, confirmed as such, erases the patient and the caregiver
        click(menu, R.id.buttonConfiguration)
        val reset = next(ConfigDosellActivity::class.java)
        click(reset, R.id.buttonReset)
        answer(reset, "factory settings")
        assertTrue("reset", AppTestSupport.idleUntil { reset.isFinishing })
        assertEquals(" ", device.patient)
        assertEquals("", device.caregiverToken)
    }

    @Test fun homeShowsTheCaregiverAndLogsOut() {
        val home = openDispenserHome()
        waitFor(home, "EE")
        shadowOf(home).clickMenuItem(R.id.menu_logout)
        answer(home, "Do you want to log out?")
        next(LoginActivity::class.java)
        assertFalse(ObrazoCore.getInstance().userSettings.isLoginOn)
    }

    @Test fun connectErrors() {
        val device = DosellDevice()
        val connect = connect(openDispenserHome(device).also { shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false) })
        waitFor(connect, "Bluetooth is off")
        // Bluetooth on, but no dispenser in range: the search gives up after its 30 s (the host's clock)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        click(connect, R.id.buttonConnect)
        assertTrue(AppTestSupport.idleUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); "Could not find any dispenser." in screen(connect) })
        // A dispenser that another caregiver has claimed
        device.setUp("bertil", "Eva", "Ek", birthday(1938, 2, 11))
        device.advertise()
        click(connect, R.id.buttonConnect)
        waitFor(connect, "Could not connect to the dispenser.")
        assertEquals("bertil", device.caregiverToken)
    }
}

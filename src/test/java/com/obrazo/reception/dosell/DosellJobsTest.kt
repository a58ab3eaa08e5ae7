/*
 * Drives the dispenser flows end to end under Robolectric. Each test starts the stub central
 * server, logs in through LoginActivity, opens the drawer's dispenser entry and then taps through
 * the connect, menu, configuration, fill and unload screens. A DosellDevice instance plays the
 * hardware throughout. The helpers share one pattern: next drains the started-activity queue and
 * builds the matching activity, while waitFor, answer, click, type and onStep poll through
 * AppTestSupport.idleUntil before they read or touch views. Assertions then read the device's
 * fields to check what the app wrote to it, and the After hook undoes RxJava hooks, the device and
 * the app between tests.
 */
package com.obrazo.reception.dosell

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.ContextWrapper
import android.location.LocationManager
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.widget.ExpandableListView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameFragment
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetFragment
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment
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
    /**
     * Set by openDispenserHome and handed to AppTestSupport.stopApp after each test; it stays null
     * if a test fails before the server was started.
     */
    private var server: CentralServer? = null
    /**
     * Kept so the After hook can call stop on the device the test used, including the default one
     * openDispenserHome creates.
     */
    private var dosell: DosellDevice? = null
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity built by next, in build order; next returns the last entry, and the list only
     * grows during a test.
     */
    private val started = mutableListOf<Activity>()

    /**
     * RxJavaPlugins.reset runs first so the computation-scheduler handler that connectErrors
     * installs does not carry over into later tests.
     */
    @After fun stop() {
        RxJavaPlugins.reset()
        dosell?.stop()
        AppTestSupport.stopApp(server)
    }

    /** The screen as the user sees it: the top activity's texts and those of the dialogs shown over it. */
    private fun screen(activity: Activity): List<String> =
        AppTestSupport.texts(activity.window.decorView) + dialogs(activity).flatMap { AppTestSupport.texts(it.window!!.decorView) }

    /**
     * Keeps only showing dialogs whose context, unwrapped through ContextWrapper layers, is the
     * given activity itself; dialogs of other screens stay in ShadowDialog's list and would
     * otherwise mix into screen.
     */
    private fun dialogs(activity: Activity) = ShadowDialog.getShownDialogs().filter {
        var owner = it.context
        while (owner is ContextWrapper && owner !is Activity) owner = owner.baseContext
        it.isShowing && owner === activity
    }

    /**
     * Matching is by substring over every text, so a short text such as EE passes on any longer
     * text that contains it; on failure the message lists the whole screen.
     */
    private fun waitFor(activity: Activity, text: String) =
        assertTrue("\"$text\" shown; screen: ${screen(activity)}", AppTestSupport.idleUntil { screen(activity).any { it.contains(text) } })

    /**
     * Pulls started intents until one names the wanted class; intents for other classes pulled
     * before it are dropped, not built. The match is built with setup, so it is created, started
     * and resumed, and the assertion passes only after it was appended, which makes started.last()
     * that activity.
     */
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
        // Picks the newest AlertDialog whose joined texts contain text; last throws if only
        // non-alert dialogs show it.
        dialogs(activity).filterIsInstance<AlertDialog>().last { text in AppTestSupport.texts(it.window!!.decorView).joinToString() }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun type(activity: Activity, id: Int, text: String) {
        // The field may be attached later by a fragment or an async load, so its visibility is
        // polled before setText.
        assertTrue("field shown", AppTestSupport.idleUntil { activity.findViewById<View>(id)?.isShown == true })
        activity.findViewById<EditText>(id).setText(text)
    }

    private fun click(activity: Activity, id: Int) {
        // Same wait as type; performClick then runs the view's click listener directly.
        assertTrue("button shown", AppTestSupport.idleUntil { activity.findViewById<View>(id)?.isShown == true })
        activity.findViewById<View>(id).performClick()
    }

    /** Logs ella in (her groups forced, so the main screen opens) and opens the drawer's dispenser entry. */
    private fun openDispenserHome(device: DosellDevice = DosellDevice()): DosellPremiumActivity {
        // Stored before anything else so the After hook still reaches the device if a later step
        // fails.
        dosell = device
        // The server starts from the seed after forceGroups has changed it, and it must be running
        // before the login activity is built.
        server = AppTestSupport.startServer(AppTestSupport.forceGroups(AppTestSupport.seed()))
        LoginJobsTest.installPlayServices()
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234514")
        // Permissions, location and the Bluetooth adapter are all granted and enabled before
        // login, so the flows start with everything on; connectErrors later turns Bluetooth off on
        // purpose.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
            ACCESS_BACKGROUND_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The login activity is never held; MainActivity is reached only through the
        // started-activity queue that next reads.
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, "ella", "secret14")).setup()
        val main = next(MainActivity::class.java)
        val drawer = main.findViewById<ExpandableListView>(R.id.navigationMenuList)
        // Starts at -1 and is rewritten by each poll, so after the assertion passes it holds the
        // index that was found.
        var position = -1
        assertTrue("dispenser entry in the drawer", AppTestSupport.idleUntil {
            val adapter = drawer.expandableListAdapter
            position = (0 until adapter.groupCount).indexOfFirst {
                val item = adapter.getGroup(it) as DrawerExpandableListAdapter.DrawerMenuItem
                // Both the item type and the title must match, so a group with the same title but
                // a different type is skipped.
                item.drawerMenuItemType == DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItem1Flavor && item.title == "Dispenser"
            }
            position >= 0
        })
        // performItemClick counts header views in its position, so the group index is shifted by
        // headerViewsCount; with one header, group 2 is clicked as position 3.
        drawer.performItemClick(null, drawer.headerViewsCount + position, 0)
        return next(DosellPremiumActivity::class.java)
    }

    /** From the dispenser home: Connect, the search, the connection and the first screen after it. */
    private fun connect(home: DosellPremiumActivity): ConnectToDosellActivity {
        // The home's Connect button opens the connect screen, and that screen's own Connect button
        // starts the search, which is why the same id is clicked on two activities.
        click(home, R.id.buttonConnect)
        val connect = next(ConnectToDosellActivity::class.java)
        click(connect, R.id.buttonConnect)
        // Returned without waiting, so each caller waits for the outcome it expects: the patient
        // prompt, an error or the not-configured notice.
        return connect
    }

    /** Connects to a dispenser set up for ella and confirms its patient: the Dosell menu. */
    private fun openMenu(device: DosellDevice): DosellMenuActivity {
        val connect = connect(openDispenserHome(device))
        waitFor(connect, "Is this the right patient?")
        // Confirming the patient is what starts the menu activity.
        click(connect, R.id.buttonConfirmPositive)
        // Also waits for device.patient on the menu, so the menu has to show the name stored on
        // the device.
        return next(DosellMenuActivity::class.java).also { waitFor(it, device.patient) }
    }

    /** Waits for the step [step] to be the screen's content, then taps [id] on it. */
    private fun onStep(activity: Activity, step: Class<out Fragment>, id: Int) {
        // The cast throws unless the activity is a FragmentActivity.
        val fragments = (activity as FragmentActivity).supportFragmentManager
        assertTrue("${step.simpleName} shown", AppTestSupport.idleUntil {
            // The step must be the fragment in content_frame, resumed, with the button shown;
            // otherwise a previous step's fragment with the same button id could receive the tap.
            fragments.findFragmentById(R.id.content_frame)?.takeIf { step.isInstance(it) && it.isResumed }?.view?.findViewById<View>(id)?.isShown == true
        })
        // The fragment is looked up again because the one found while polling exists only inside
        // the lambda.
        fragments.findFragmentById(R.id.content_frame)!!.requireView().findViewById<View>(id).performClick()
    }

    /**
     * Midnight UTC of the given day in milliseconds; clear() drops the current time, and month is
     * lowered by one because Calendar months start at 0, so month 2 becomes index 1.
     */
    private fun birthday(year: Int, month: Int, day: Int) = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        .apply { clear(); set(year, month - 1, day) }.timeInMillis

    @Test fun connectsToADispenserSetUpBySomeoneElse() {
        // A dispenser set up with a patient but no caregiver yet: ella claims it and confirms the patient
        val device = DosellDevice().apply { setUp("", "Eva", "Ek", birthday(1938, 2, 11)); advertise() }
        val connect = connect(openDispenserHome(device))
        waitFor(connect, "Eva Ek")
        waitFor(connect, "Is this the right patient?")
        // Checked before the patient is confirmed: the login name is already written as the
        // caregiver token during the connection, not on confirmation.
        assertEquals("ella", device.caregiverToken)
        click(connect, R.id.buttonConfirmPositive)
        val menu = next(DosellMenuActivity::class.java)
        waitFor(menu, "Eva Ek")
    }

    @Test fun menuOpensItsScreensAndDisconnects() {
        // Here the device already carries the login name as its token, so the connection goes
        // straight to the patient prompt.
        val device = DosellDevice().apply { setUp("ella", "Eva", "Ek", birthday(1938, 2, 11)); advertise() }
        val connect = connect(openDispenserHome(device))
        click(connect, R.id.buttonConfirmPositive)
        val menu = next(DosellMenuActivity::class.java)
        waitFor(menu, "Eva Ek")
        // The same menu instance is clicked for all three buttons; the screens they start are
        // built but never closed.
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
        assertTrue("link dropped", AppTestSupport.idleUntil { !device.connected })
    }

    @Test fun configuresANewDispenserAndResetsIt() {
        // Advertised but never set up, so the connect screen reports it as not configured and its
        // confirm button leads to the configuration screen.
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
        // device.patient holds the first and last names joined by one space.
        assertEquals("Maja Berg", device.patient)
        // The settings: a new alert lead time is written to the dispenser
        click(menu, R.id.buttonConfiguration)
        val settings = next(ConfigDosellActivity::class.java)
        // Waits until the value read from the device appears, 3 here, so the typing replaces the
        // device's value rather than an empty field.
        assertTrue("settings read", AppTestSupport.idleUntil { settings.findViewById<EditText>(R.id.editTextDaysBeforeAlert)?.text?.toString() == "3" })
        type(settings, R.id.editTextDaysBeforeAlert, "7")
        click(settings, R.id.buttonConfirm)
        assertTrue("saved", AppTestSupport.idleUntil { settings.isFinishing })
        // Checked only after the settings screen has finished, by which point the new value has
        // reached the device.
        assertEquals(7, device.daysBeforeAlert)
        // Factory reset, confirmed as such, erases the patient and the caregiver
        click(menu, R.id.buttonConfiguration)
        val reset = next(ConfigDosellActivity::class.java)
        click(reset, R.id.buttonReset)
        answer(reset, "factory settings")
        assertTrue("reset", AppTestSupport.idleUntil { reset.isFinishing })
        // After the reset the patient is a single space, which is empty first and last names
        // joined as above, and the caregiver token is empty.
        assertEquals(" ", device.patient)
        assertEquals("", device.caregiverToken)
    }

    @Test fun homeShowsTheCaregiverAndLogsOut() {
        val home = openDispenserHome()
        // The default device is not set up or advertised; the home screen is shown without
        // connecting.
        waitFor(home, "EE")
        shadowOf(home).clickMenuItem(R.id.menu_logout)
        answer(home, "Do you want to log out?")
        next(LoginActivity::class.java)
        // Logging out must clear the login flag in user settings, not only return to the login
        // screen.
        assertFalse(ObrazoCore.getInstance().userSettings.isLoginOn)
    }

    @Test fun connectErrors() {
        val device = DosellDevice()
        // Bluetooth is turned off after the home opens but before the search starts, so the error
        // comes from the connect screen.
        val connect = connect(openDispenserHome(device).also { shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false) })
        waitFor(connect, "Bluetooth is off")
        // Bluetooth on, but no dispenser in range: the search gives up after its 30 s (the host's clock)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val clock = TestScheduler()
        // The computation scheduler is replaced by a TestScheduler, so the search's timeout
        // elapses only as the test advances virtual time: each poll adds one second, so the 30 s
        // run out after about 30 polls instead of 30 real seconds.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        click(connect, R.id.buttonConnect)
        assertTrue(AppTestSupport.idleUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); "Could not find any dispenser." in screen(connect) })
        // A dispenser that another caregiver has claimed
        device.setUp("bertil", "Eva", "Ek", birthday(1938, 2, 11))
        device.advertise()
        click(connect, R.id.buttonConnect)
        waitFor(connect, "Could not connect to the dispenser.")
        // The token is unchanged, so the failed connection did not claim the dispenser.
        assertEquals("bertil", device.caregiverToken)
    }

    @Test fun dispenserStatusErrorsStopTheConnection() {
        // The dispenser reports an error code and depleted batteries: the code is shown, then the batteries stop it
        val device = DosellDevice().apply { systemStatus = 3; battery = 2; setUp("ella", "Eva", "Ek", birthday(1938, 2, 11)); advertise() }
        val connect = connect(openDispenserHome(device))
        // The error comes as a dialog that must be answered before the battery message appears.
        answer(connect, "The dispenser reported an unexpected error. (3)")
        waitFor(connect, "The device batteries are depleted.")
        // Checked right after the battery message: the connection stops there, so the patient
        // prompt never shows.
        assertTrue("no confirmation offered", "Is this the right patient?" !in screen(connect))
    }

    @Test fun fillsMedicationUntilTheStripIsLoadedAndStarted() {
        val device = DosellDevice().apply { setUp("ella", "Eva", "Ek", birthday(1938, 2, 11)); advertise() }
        val menu = openMenu(device)
        click(menu, R.id.buttonFillMedication)
        val fill = next(FillMedicationActivity::class.java)
        waitFor(fill, "Is this the right patient?")
        onStep(fill, FillMedicationConfirmNameFragment::class.java, R.id.buttonConfirmPositive)
        onStep(fill, FillMedicationInstructionsFragment::class.java, R.id.buttonConfirm)
        // The operation, once the dispenser's status is read: an empty dispenser offers a new strip first
        assertTrue(AppTestSupport.idleUntil { "Loading..." !in screen(fill) && "Insert new strip" in screen(fill) })
        onStep(fill, FMSelectOperationFragment::class.java, R.id.buttonConfirm)
        waitFor(fill, "Open the hatch to load the strip.")
        // The cover is opened on the device before the hatch step is confirmed, so the app's hatch
        // check finds it open.
        device.openCover()
        onStep(fill, OpenHatchFragment::class.java, R.id.buttonConfirmPositive)
        // First sachet tomorrow at 08:00, the last one on the proposed date
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Tapping the date field opens a DatePickerDialog; both Calendar.MONTH and updateDate use
        // zero-based months, so the month passes unchanged.
        onStep(fill, EnterDateFirstSatchetFragment::class.java, R.id.editTextSelectDate)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The time field is on the same fragment, so a plain click is enough once the date dialog
        // is closed.
        click(fill, R.id.editTextSelectTime)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(8, 0); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        click(fill, R.id.buttonConfirm)
        waitFor(fill, "Enter the date of the last sachet.")
        // The last-sachet date is left as the screen proposes it; the final check only requires it
        // to be after the first dispense.
        onStep(fill, EnterDateLastSatchetFragment::class.java, R.id.buttonConfirm)
        waitFor(fill, "Remove the first sachet of the strip.")
        onStep(fill, ConfirmRemoveEmptySatchetFragment::class.java, R.id.buttonConfirmPositive)
        waitFor(fill, "Insert the new strip.")
        onStep(fill, LoadStripFragment::class.java, R.id.buttonConfirmPositive)
        // The cover is still open: the app waits for it to be closed before the strip is pulled in
        waitFor(fill, "Loading the strip...")
        assertEquals(DosellDevice.LOADING, device.load)
        device.closeCover()
        waitFor(fill, "The strip is loaded. Next dispensing:")
        assertEquals(DosellDevice.LOADED, device.load)
        assertEquals(DosellDevice.STARTED, device.dispense)
        // firstDispenseSeconds is in whole seconds, so the expected value is the millisecond time
        // divided by 1000.
        assertEquals(tomorrow.timeInMillis / 1000, device.firstDispenseSeconds)
        assertTrue(device.lastDispenseSeconds > device.firstDispenseSeconds)
    }

    @Test fun unloadsTheStripThroughTheHatch() {
        // loaded = true starts the device with a strip in it, so unloading applies.
        val device = DosellDevice().apply { setUp("ella", "Eva", "Ek", birthday(1938, 2, 11), loaded = true); advertise() }
        val menu = openMenu(device)
        // Confirming with the hatch still closed is refused
        click(menu, R.id.buttonUnloadStrip)
        waitFor(menu, "Open the hatch to unload the strip.")
        // The device's cover is still closed here, so the confirmation is refused and the strip
        // stays loaded.
        onStep(menu, OpenHatchFragment::class.java, R.id.buttonConfirmPositive)
        waitFor(menu, "The hatch is closed.")
        assertEquals(DosellDevice.LOADED, device.load)
        // Opened: the dispenser pushes the strip out, then asks for the hatch to be closed
        device.openCover()
        waitFor(menu, "Close the hatch, then confirm.")
        assertEquals(DosellDevice.UNLOADED, device.load)
        assertEquals(DosellDevice.STOPPED, device.dispense)
        device.closeCover()
        // Answering the final dialog returns to the menu, recognised by the text of its fill
        // medication button.
        answer(menu, "The strip is unloaded.")
        waitFor(menu, "Fill medication")
    }

    @Test fun splicesAfterRemovingTheEmptySachetOnOlderFirmware() {
        // Older firmware has no first-dispense-date characteristic, so the first-sachet step is left out
        val device = DosellDevice(hasFirstDispenseDate = false).apply { setUp("ella", "Eva", "Ek", birthday(1938, 2, 11), loaded = true); advertise() }
        val menu = openMenu(device)
        click(menu, R.id.buttonFillMedication)
        val fill = next(FillMedicationActivity::class.java)
        waitFor(fill, "Is this the right patient?")
        onStep(fill, FillMedicationConfirmNameFragment::class.java, R.id.buttonConfirmPositive)
        onStep(fill, FillMedicationInstructionsFragment::class.java, R.id.buttonConfirm)
        // A loaded dispenser offers splicing first
        assertTrue(AppTestSupport.idleUntil { "Loading..." !in screen(fill) && "Splice current strip" in screen(fill) })
        onStep(fill, FMSelectOperationFragment::class.java, R.id.buttonConfirm)
        device.openCover()
        onStep(fill, OpenHatchFragment::class.java, R.id.buttonConfirmPositive)
        // Splicing first unloads the strip through the open hatch, and a dialog reports it.
        answer(fill, "The strip is unloaded.")
        assertEquals(DosellDevice.UNLOADED, device.load)
        waitFor(fill, "Enter the date of the last sachet.")
        onStep(fill, EnterDateLastSatchetFragment::class.java, R.id.buttonConfirm)
        waitFor(fill, "Remove the empty sachet before splicing the strip.")
        onStep(fill, ConfirmRemoveEmptySatchetFragment::class.java, R.id.buttonConfirmPositive)
        onStep(fill, LoadStripFragment::class.java, R.id.buttonConfirmPositive)
        waitFor(fill, "Loading the strip...")
        device.closeCover()
        waitFor(fill, "The strip is loaded. Next dispensing:")
        assertEquals(DosellDevice.STARTED, device.dispense)
        // Only the last dispense time is checked, since this device has no first-dispense date to
        // compare it with.
        assertTrue(device.lastDispenseSeconds > 0)
    }
}

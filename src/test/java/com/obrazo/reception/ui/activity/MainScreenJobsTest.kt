package com.obrazo.reception.ui.activity

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter
import kotlin.concurrent.thread
import com.google.gson.JsonObject
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.AppTestSupport.idleUntil
import com.obrazo.reception.AppTestSupport.texts
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory
import com.obrazo.reception.stubs.server.CentralServer
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Jobs 2.1-2.4, 3.1, 3.5, 3.6, 3.8, 15.1-15.7 and the warning workers (17.2, 17.3): from the launcher through login and
 * the group choice to the main screen and its drawer, against the stand-in server. WorkManager runs the warning workers
 * itself when the host's clock passes their delay.
 */
@RunWith(DeviceTestRunner::class)
class MainScreenJobsTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val settings get() = ObrazoCore.getInstance().userSettings
    private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @After fun stop() = AppTestSupport.stopApp(server)

    /** Starts the stand-in server with the sample seed, changed by [edit]. */
    private fun serve(edit: (String) -> String = { it }) {
        // A device names the app's process after its package when the manifest names none (Robolectric leaves it
        // null); WorkManager runs delayed work in this process only when the two names agree.
        app.applicationInfo.processName = app.packageName
        server = AppTestSupport.startServer(edit(AppTestSupport.seed()))
    }

    /** What the stand-in server holds (read only). */
    private fun stored(o: Any, vararg path: String): Any? =
        path.fold(o) { at, name -> at.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(at) }
    private val anna get() = (stored(server!!, "state", "respondents") as Map<*, *>)[1L]!!
    private fun serverLog() = (stored(server!!, "state", "debugLog") as List<*>).map { (it as JsonObject)["Message"].asString }

    /** The host's network: Wi-Fi with the INTERNET capability, or none at all (callbacks told as a device tells them). */
    private fun network(up: Boolean) {
        val net = cm.activeNetwork
        if (up) {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(net, caps)
            shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(net!!, caps) }
        } else {
            shadowOf(cm).setNetworkCapabilities(net, null)
            shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(net!!) }
        }
    }

    /** Moves the host's clock on (the SDK's retries and WorkManager's delays run on it). */
    private fun passTime(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /** Waits for the activity the app starts next and creates it as the system would. */
    private fun <T : Activity> next(expected: Class<T>): T {
        val shadowApp = shadowOf(app)
        assertTrue("${expected.simpleName} started", idleUntil {
            while (shadowApp.peekNextStartedActivity()?.component?.className.let { it != null && it != expected.name })
                shadowApp.nextStartedActivity
            shadowApp.peekNextStartedActivity() != null
        })
        return Robolectric.buildActivity(expected, shadowApp.nextStartedActivity).setup().get()
    }

    private fun startedIntent(match: (Intent) -> Boolean): Intent? {
        var found: Intent? = null
        idleUntil { found = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull(match); found != null }
        return found
    }

    /** anna logs in (as her NFC credential tag starts the app); with groups to choose from, the group choice opens. */
    private fun loginToGroupChoice(): SelectRespondentGroupActivity {
        LoginJobsTest.installPlayServices()
        network(true)
        settings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, "anna", "secret1")).setup()
        val choice = next(SelectRespondentGroupActivity::class.java)
        assertTrue("groups listed", idleUntil { groupRows(choice).size == 2 })
        return choice
    }

    private fun groupRows(a: Activity) = a.findViewById<RecyclerView>(R.id.groupsRecyclerView).let { l ->
        (0 until l.childCount).map { l.getChildAt(it).findViewById<CheckedTextView>(R.id.checkboxGroupName) } }

    private fun loginToMain(): MainActivity {
        loginToGroupChoice().findViewById<Button>(R.id.buttonLogin).performClick()
        return next(MainActivity::class.java)
    }

    /**
     * Opens the drawer and taps the entry titled so in [list]. The drawer's slide animations run as they end (nothing
     * draws frames here), so a close the app started is finished first.
     */
    private fun MainActivity.tapDrawer(title: String, list: ExpandableListView = findViewById(R.id.navigationMenuList)) {
        findViewById<DrawerLayout>(R.id.drawer_layout).run { closeDrawer(android.view.Gravity.START, false); openDrawer(android.view.Gravity.START, false) }
        val adapter = list.expandableListAdapter
        var row: View? = null
        assertTrue("drawer shows $title", idleUntil {
            passTime(Duration.ofMillis(100))
            (0 until adapter.groupCount).firstOrNull { (adapter.getGroup(it) as? DrawerExpandableListAdapter.DrawerMenuItem)?.title == title }
                ?.let { list.setSelectedGroup(it); passTime(Duration.ofMillis(100)) }
            row = (0 until list.childCount).map(list::getChildAt).firstOrNull { texts(it).contains(title) }; row != null })
        val position = list.getPositionForView(row)
        list.performItemClick(row, position, list.getItemIdAtPosition(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun FragmentActivity.dialog(tag: String): AlertDialog {
        assertTrue("dialog $tag shown", idleUntil {
            passTime(Duration.ofMillis(200))
            (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true })
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    private fun AlertDialog.confirm() { ok(); shadowOf(Looper.getMainLooper()).idle() }

    private fun mainTag(name: String) = MainActivity::class.java.canonicalName + ".extras." + name

    /** The host runs the notification service the app started, and hands back what the status bar shows. */
    private fun warningShown(text: String): Boolean {
        var intent: Intent? = null
        assertTrue("warning service started", idleUntil {
            intent = generateSequence { shadowOf(app).nextStartedService }.lastOrNull {
                it.action?.endsWith(".SHOW_WARNING_MESSAGE") == true }
            intent != null })
        Robolectric.buildService(AlarmNotificationService::class.java, intent).create().startCommand(0, 1)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        return idleUntil { nm.allNotifications.any { it.extras.getCharSequence("android.text")?.toString() == text } }
    }

    /**
     * The host's clock passes the delay of the work enqueued under [tag] (what work-testing's
     * TestDriver.setInitialDelayMet does; WorkManager reads the wall clock, which Robolectric doesn't move), and
     * WorkManager's in-process scheduler runs it.
     */
    private fun delayPasses(tag: String) = thread {
        val wm = WorkManagerImpl.getInstance(app)
        val specs = wm.workDatabase.workSpecDao()
        for (id in specs.getUnfinishedWorkWithTag(tag)) {
            specs.setLastEnqueueTime(id, System.currentTimeMillis() - specs.getWorkSpec(id)!!.initialDelay)
            wm.schedulers.filterIsInstance<GreedyScheduler>().single().schedule(specs.getWorkSpec(id)!!)
        }
    }.join()

    private fun pendingWork(tag: String) =
        WorkManager.getInstance(app).getWorkInfosByTag(tag).get().count { it.state == WorkInfo.State.ENQUEUED }

    @Test fun groupsAreChosenAndSavedThenTheMainScreenOpens() {
        // 2.1 and 3.1: the group choice lists the server's groups; nothing chosen, nothing to save
        serve()
        val choice = loginToGroupChoice()
        val save = choice.findViewById<Button>(R.id.buttonLogin)
        val rows = groupRows(choice)
        val night = rows.single { it.text == "Night shift" }
        assertTrue("anna's group chosen", night.isChecked)
        night.performClick()
        assertFalse("no group chosen: save disabled", save.isEnabled)
        rows.single { it.text == "Home care North" }.performClick()
        assertTrue(save.isEnabled)
        save.performClick()
        val main = next(MainActivity::class.java)
        assertEquals(setOf(2L), stored(anna, "groups"))
        assertTrue(settings.isSelectedRespondentGroups)
        assertTrue("alarm list shown", idleUntil { texts(main.window.decorView).contains("Alarms") })
        assertTrue("device info sent", idleUntil { serverLog().isNotEmpty() })
        // a log message with quotes, a backslash and a line break arrives as written
        val message = "Door \"B\" at C:\\ward\nfloor 2"
        GlobalContext.get().get<MainViewModel>().sendMessage(message)
        assertTrue("message arrives whole", idleUntil { serverLog().contains(message) })
        val menu = main.findViewById<ExpandableListView>(R.id.navigationMenuList).expandableListAdapter
        assertTrue("drawer lists the server's menus", idleUntil { (0 until menu.groupCount)
            .map { (menu.getGroup(it) as DrawerExpandableListAdapter.DrawerMenuItem).title }.containsAll(listOf("Duty roster", "Handbook", "My groups")) })
    }

    @Test fun noGroupWarningRepeatsUntilAGroupIsSaved() {
        // 2.4 / 17.3: the group choice enqueues the warning (30 s by default); WorkManager runs it, it shows the warning
        // and enqueues the next one; saving the groups cancels it
        serve()
        val choice = loginToGroupChoice()
        val tag = "NO_RESPONDENT_GROUP_WARNING_TAG"
        assertEquals(1, pendingWork(tag))
        delayPasses(tag)
        assertTrue(warningShown(app.getString(R.string.notification_no_respondent_group_warning)))
        assertTrue("next warning enqueued", idleUntil { pendingWork(tag) == 1 })
        choice.findViewById<Button>(R.id.buttonLogin).performClick()
        next(MainActivity::class.java)
        assertEquals(0, pendingWork(tag))
    }

    @Test fun noInternetWarningRunsWhileOffline() {
        // 17.2: losing the network on the main screen enqueues the warning (NETWORKWARNINGMINUTES 0 = one minute);
        // offline it warns and enqueues the next; back online, the next run cancels the chain
        serve()
        loginToMain()
        val tag = "NO_INTERNET_WARNING_TAG"
        network(false)
        assertTrue(idleUntil { pendingWork(tag) == 1 })
        assertTrue(settings.notificationWarningActive)
        delayPasses(tag)
        assertTrue(warningShown(app.getString(R.string.notification_error_no_connection)))
        assertTrue("next warning enqueued", idleUntil { pendingWork(tag) == 1 })
        network(true)
        delayPasses(tag)
        assertTrue("chain ends online", idleUntil { pendingWork(tag) == 0 })
        assertFalse(settings.notificationWarningActive)
        assertNull(generateSequence { shadowOf(app).nextStartedService }.lastOrNull {
            it.action?.endsWith(".SHOW_WARNING_MESSAGE") == true })
    }

    @Test fun myGroupsAreChangedFromTheDrawer() {
        // 2.2: "My groups" fetches the groups with the current choice; adding one saves both and returns to the alarms
        serve()
        val main = loginToMain()
        main.tapDrawer("My groups")
        assertTrue("groups listed with the choice", idleUntil { groupRows(main).filter { it.isChecked }.map { it.text } == listOf("Night shift") })
        groupRows(main).single { it.text == "Home care North" }.performClick()
        main.findViewById<Button>(R.id.buttonLogin).performClick()
        assertTrue("both groups saved", idleUntil { stored(anna, "groups") == setOf(1L, 2L) })
        assertTrue("back at the alarms", idleUntil { main.supportActionBar!!.title == "Alarms" })
    }

    @Test fun otherRespondentsOpenARespondent() {
        // 2.3: the groups anna is in open with the active respondents; tapping one opens RespondentActivity
        serve()
        val main = loginToMain()
        main.tapDrawer("Other respondents")
        val list = main.findViewById<ExpandableListView>(R.id.groupsListView)
        main.tapDrawer("Carl Carlsson", list)
        assertEquals("3", startedIntent { it.component?.className == RespondentActivity::class.java.name }!!
            .getStringExtra(RespondentActivity.SERVER_RESPONDENT_ID))
    }

    @Test fun ownStatusAndPersonalMessageAreSet() {
        // 3.5: the status spinner in the drawer header sits above the menu list, so it can be tapped
        serve()
        val main = loginToMain()
        val spinner = main.findViewById<Spinner>(R.id.spinnerUserStatus)
        val list = main.findViewById<ExpandableListView>(R.id.navigationMenuList)
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(android.view.Gravity.START, false)
        idleUntil { spinner.height > 0 }
        val at = IntArray(2).also(spinner::getLocationInWindow)[1] + spinner.height
        assertTrue("menu below the header", IntArray(2).also(list::getLocationInWindow)[1] >= at)
        // the status the app holds (the spinner is rebuilt from it once the server answered)
        val account = stored(main, "accountViewModel") as com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AccountViewModel
        fun status() = account.getViewModelState().value.userStatus.statusIndex
        spinner.setSelection(1)
        assertTrue("busy on the server", idleUntil { stored(anna, "busy") == true && status() == 1 })
        // the host's spinner may report the selection twice: let the second send settle too
        Thread.sleep(500)
        assertTrue(idleUntil { status() == 1 && spinner.selectedItemPosition == 1 })
        spinner.setSelection(2)
        main.dialog(mainTag("INPUT_DIALOG_PERSONAL_MESSAGE")).run { type(R.id.editText, "At lunch"); ok() }
        assertTrue("available again", idleUntil { stored(anna, "busy") == false })
        assertTrue(idleUntil { spinner.selectedItem == "At lunch" && spinner.selectedItemPosition == 2 && status() == 2 })
        // refused: the server can't be reached, the spinner goes back to the status in force
        server!!.stop()
        spinner.setSelection(1)
        assertTrue("back to the message", idleUntil { passTime(Duration.ofSeconds(2)); spinner.selectedItemPosition == 2 && status() == 2 })
    }

    @Test fun webItemsOpenTheBrowserAnotherAppOrTheStore() {
        // 3.6 and 15.6: response-centre menus open BrowserActivity (internal), a browser (external), an app (androidApp, as
        // a dialer here) or, when it is not installed, its store page; each is reported to the server first
        serve { it.replace("\"ExternalUrl\": \"https://example.org/handbook\"}", "\"ExternalUrl\": \"https://example.org/handbook\"},\n" +
            "    {\"Title\": \"Phone\", \"Order\": 3, \"AndroidApp\": \"DIAL:org.example.phone/org.example.phone.Dialer\"},\n" +
            "    {\"Title\": \"Rota app\", \"Order\": 4, \"AndroidApp\": \"org.example.rota\"}") }
        val main = loginToMain()
        main.tapDrawer("Duty roster")
        assertEquals("https://example.org/roster",
            startedIntent { it.component?.className == BrowserActivity::class.java.name }!!.getStringExtra("EXTRA_URL"))
        main.tapDrawer("Handbook")
        assertEquals("https://example.org/handbook", startedIntent { it.action == Intent.ACTION_VIEW }!!.dataString)
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName("org.example.phone", "org.example.phone.Dialer"))
        shadowOf(app.packageManager).addIntentFilterForActivity(android.content.ComponentName("org.example.phone", "org.example.phone.Dialer"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        main.tapDrawer("Phone")
        val dial = startedIntent { it.action == Intent.ACTION_DIAL }!!
        assertEquals("org.example.phone.Dialer", dial.component?.className)
        main.tapDrawer("Rota app")
        assertTrue(startedIntent { it.action == Intent.ACTION_VIEW }!!.dataString!!.endsWith("org.example.rota"))
        assertTrue("reported", idleUntil { serverLog().containsAll(listOf("web:https://example.org/roster",
            "web:https://example.org/handbook", "app:DIAL:org.example.phone/org.example.phone.Dialer", "app:org.example.rota")) })
    }

    @Test fun logoutFromTheDrawerEndsTheSession() {
        // 3.8: confirm → LogoutCommand (unregister) → BusinessLogicRules.logout → LoginActivity
        serve()
        val main = loginToMain()
        main.tapDrawer("Log out")
        main.dialog(mainTag("MESSAGE_DIALOG_ASK_LOGOUT")).ok()
        next(LoginActivity::class.java)
        assertFalse(settings.isLoginOn)
        assertNull(settings.authToken)
        assertEquals(false, stored(anna, "loggedIn"))
        assertTrue(main.isFinishing)
    }

    @Test fun logoutIsRefusedWithActiveAlarmsUnderThePreventRule() {
        // 3.8: with PREVENTLOGOUT_ONACTIVEALARMS and active alarms only a warning shows, and nothing logs out
        serve { it.replace("\"Settings\": [", "\"Settings\": [\n    {\"key\": \"PREVENTLOGOUT_ONACTIVEALARMS\", \"defaultvalue\": \"true\", \"modify\": false, \"visible\": false},") }
        val main = loginToMain()
        assertTrue("alarms loaded", idleUntil { ObrazoCore.getInstance().repository.hasActiveAlarms() })
        main.tapDrawer("Log out")
        val warning = main.dialog(mainTag("MESSAGE_DIALOG_PREVENT_LOGOUT"))
        assertTrue(texts(warning.window!!.decorView).contains(app.getString(R.string.prevent_logout_warning)))
        assertNull(main.supportFragmentManager.findFragmentByTag(mainTag("MESSAGE_DIALOG_ASK_LOGOUT")))
        assertTrue(settings.isLoginOn)
        assertEquals(true, stored(anna, "loggedIn"))
    }

    @Test fun settingsChangeTheAlarmLevelsAndAskForDndAccess() {
        // 15.1 and 15.7: after a login in this process, the high priority alarms' camera flash (on by default) and
        // turning off Do Not Disturb, tapped on the settings screen, are what the high alarm level reads; the prompt's
        // OK asks for the notification-policy access
        serve()
        val main = loginToMain()
        main.tapDrawer("Settings")
        val prefs = main.findViewById<RecyclerView>(androidx.preference.R.id.recycler_view)
        val shown = listOf(R.string.key_camera_flash_2, R.string.key_disable_dnd_mode_2).map { key ->
            val position = (prefs.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(app.getString(key))
            prefs.scrollToPosition(position)
            var row: View? = null
            assertTrue(idleUntil { row = prefs.findViewHolderForAdapterPosition(position)?.itemView; row != null })
            row!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            row!!.findViewById<CompoundButton>(android.R.id.checkbox).isChecked
        }
        val high = AlarmLevelFactory(app).getAlarmLevel(2)
        assertEquals(listOf(false, true), shown)
        assertEquals(shown, listOf(high.isCameraFlash, high.isDisableDNDMode))
        main.dialog(mainTag("MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY")).confirm()
        assertTrue(startedIntent { it.action == Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS } != null)
    }

    @Test fun batteryOptimisationPromptOpensItsSettings() {
        // 15.7: the main screen asks to ignore battery optimisation; accepting opens the system's list
        serve()
        val main = loginToMain()
        main.dialog(mainTag("MESSAGE_DIALOG_IGNORING_BATTERY_OPTIMIZATION")).ok()
        assertTrue(startedIntent { it.action == Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS } != null)
    }

    @Test fun aboutShowsSupportAndConnectivityAndUnlocksTheDeveloperScreen() {
        // 15.2: support details from the admin server, the server reachable; 7 taps on the version turn developer mode on
        serve()
        val main = loginToMain()
        main.tapDrawer("About")
        val screen = main.findViewById<View>(R.id.content_frame_main)
        assertTrue("support shown", idleUntil { texts(screen).containsAll(listOf("support@example.org", "+46812300002", "112")) })
        assertTrue("online", idleUntil { texts(screen).contains("Connection status: Online") })
        val version = main.findViewById<TextView>(R.id.aboutVersionText)
        repeat(7) { version.performClick() }
        assertEquals(app.getString(R.string.developer_mode_is_activated), ShadowToast.getTextOfLatestToast())
        assertTrue(settings.isDeveloperModeEnabled)
        main.tapDrawer("Developer")
        assertTrue(idleUntil { main.findViewById<View>(R.id.buttonSelectServerUrl) != null })
        // with the server gone (the network up), About shows it offline
        server!!.stop()
        main.tapDrawer("About")
        assertTrue("offline", idleUntil { texts(main.findViewById(R.id.content_frame_main)).contains("Connection status: Offline") })
    }

    @Test fun aProblemReportIsUploaded() {
        // 15.3: an empty description can't be sent; a description uploads the logs and the report arrives; a failed upload shows
        serve()
        val main = loginToMain()
        main.tapDrawer("About")
        val input = main.findViewById<EditText>(R.id.aboutReportProblemInput)
        val send = main.findViewById<Button>(R.id.aboutReportProblemButton)
        input.setText("  ")
        assertFalse(send.isEnabled)
        input.setText("The alarm sound stops")
        send.performClick()
        val reports = stored(server!!, "state", "errorReports") as List<*>
        assertTrue("report arrived", idleUntil { reports.isNotEmpty() && input.text.isEmpty() })
        val report = reports[0] as JsonObject
        assertEquals(listOf("metainfo", "appfiles"), report["Parts"].asJsonArray.map { it.asJsonObject["Name"].asString })
        assertEquals("anna", report["Username"].asString)
        // the upload fails (server gone, network up): the report error shows
        server!!.stop()
        input.setText("Again")
        send.performClick()
        val about = main.supportFragmentManager.findFragmentByTag(com.obrazo.reception.ui.fragment.AboutFragment::class.java.name)!!
        assertTrue("report error shown", idleUntil { (about.childFragmentManager.findFragmentByTag("ERROR_FRAGMENT_TAG") as? DialogFragment)
            ?.dialog?.window?.decorView?.let { texts(it).contains(app.getString(R.string.error_during_reporting_problem)) } == true })
    }

    @Test fun developerScreenTogglesLogsAndSwitchesTheServer() {
        // 15.4 and 15.5: extended logs off; an invalid custom URL is refused; a valid one logs out and restarts at login
        serve()
        settings.saveDeveloperModeState(true)
        settings.saveExtendedLogsState(true)
        val main = loginToMain()
        main.tapDrawer("Developer")
        val logs = main.findViewById<Switch>(R.id.switchExtendedLogs)
        assertTrue(logs.isChecked)
        logs.performClick()
        assertFalse(settings.isExtendedLogsEnabled)
        assertFalse(commandexecutorservice.CommandExecutorService.LOG_ENABLED)
        fun chooseCustom(url: String) {
            main.findViewById<Button>(R.id.buttonSelectServerUrl).performClick()
            val choose = ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog
            choose.listView.setItemChecked(choose.listView.count - 1, true)
            choose.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            main.dialog("INPUT_DIALOG_CUSTOM_SERVER_URL").run { type(R.id.editText, url); confirm() }
        }
        chooseCustom("intranet")
        assertEquals(app.getString(R.string.url_is_not_valid), ShadowToast.getTextOfLatestToast())
        assertTrue(settings.isLoginOn)
        // stray text before a valid address is refused too
        ShadowToast.reset()
        chooseCustom("intranet http://127.0.0.1:8089/")
        assertEquals(app.getString(R.string.url_is_not_valid), ShadowToast.getTextOfLatestToast())
        assertTrue(settings.isLoginOn)
        chooseCustom("http://127.0.0.1:8089/")
        next(LoginActivity::class.java)
        assertEquals("http://127.0.0.1:8089", settings.serverUrl)
        assertFalse(settings.isLoginOn)
    }
}



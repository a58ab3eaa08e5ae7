package com.obrazo.reception.ui.fragment

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.AlarmActivity
import com.obrazo.reception.ui.activity.LoginScreen
import com.obrazo.reception.ui.activity.MainActivity
import com.obrazo.reception.ui.activity.RespondentActivity
import com.obrazo.reception.ui.activity.SelectRespondentGroupActivity
import com.obrazo.reception.ui.activity.ok
import com.obrazo.reception.ui.dialog.SortOptionsDialogFragment
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Jobs 3.3, 3.4 and 4.2 on the SDK stack: bertil (setting DISABLE_LEGACY_XML_ALARM, a planning-view group) logs in,
 * keeps his group, and works with the Compose alarm list, its sort dialog and the alarm details.
 */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h1200dp") // a tall screen, so that every row of the lists is laid out at once
class SdkAlarmScreensTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() {
        // The sample seed, with bertil's two-factor code and forced reset left out (their jobs have their own tests)
        // and an alarm of each remaining category in his group.
        val seed = JsonParser.parseString(AppTestSupport.seed()).asJsonObject
        seed.getAsJsonArray("Respondents").map { it.asJsonObject }.first { it["Username"].asString == "bertil" }
            .apply { remove("TwoFactor"); remove("ForcePasswordReset") }
        val alarms = seed.getAsJsonArray("Alarms")
        fun add(id: String, name: String, priority: Int, time: String, extra: String) = alarms.add(JsonParser.parseString(
            """{"AlarmId": "$id", "UserId": 101, "Name": "$name", "AlarmText": "Alarm $id", "AlarmTypeCode": 1, "IconRef": 3,
               "Level": 1, "Priority": $priority, "ServerAlarmTime": "$time", "Template": "default", "RespondentGroup": 2,
               "Log": ["Alarm received"], $extra}"""))
        add("A2011", "Nils Holm", 1, "2024-05-01T08:00:00Z", """"Active": true, "RespondentId": 2,
            "Details": {"Attachments": {"Images": ["img-101"], "Links": [{"LinkUrl": "https://example.org/plan", "LinkDescription": "Plan"}]}}""")
        add("A2012", "Greta Berg", 2, "2024-05-01T07:00:00Z", """"Active": true, "RespondentId": 3""")
        add("A2013", "Sven Dahl", 1, "2024-04-30T20:00:00Z", """"Active": false, "RespondentId": 2, "DeactivatedAlarmTime": "2024-04-30T21:00:00Z"""")
        server = AppTestSupport.startServer(seed.toString())
    }

    @After fun stop() = AppTestSupport.stopApp(server)

    // ---- the host's side: the screens as the user sees them ----

    /**
     * The Compose content of [root] as the accessibility layer reads it (merged nodes). Robolectric draws no frame, and
     * a lazy list lays out its rows when drawn, so the layout pass that a drawn frame runs is run here first.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(root: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun node(n: SemanticsNode) { out.add(n); n.children.forEach(::node) }
        fun view(v: View) {
            if (v is ViewRootForTest) { v.measureAndLayoutForTest(); node(v.semanticsOwner.rootSemanticsNode) }
            if (v is ViewGroup) (0 until v.childCount).forEach { view(v.getChildAt(it)) }
        }
        view(root)
        return out
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()
    private fun texts(a: Activity) = nodes(a.window.decorView).flatMap { it.texts() }

    /** Moves the main looper on in frames until [done] holds (Compose draws on the Choreographer's frames). */
    private fun frames(done: () -> Boolean) = AppTestSupport.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done()
    }

    private fun showsAll(a: Activity, vararg wanted: String) =
        assertTrue("shown: ${wanted.toList()} in ${texts(a)}", frames { texts(a).containsAll(wanted.toList()) })

    /** Taps the clickable node that shows [text] (a row, a tab, the initials). */
    private fun tap(a: Activity, text: String) {
        assertTrue("$text shown in ${texts(a)}", frames { nodes(a.window.decorView).any { text in it.texts() } })
        nodes(a.window.decorView).first { text in it.texts() && SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Pulls the list down by a finger, as pull-to-refresh asks. */
    private fun pullDown(a: Activity) {
        val view = (nodes(a.window.decorView).first().root as ViewRootForTest).view
        val t = SystemClock.uptimeMillis()
        var y = view.height / 4f
        fun send(action: Int, dt: Long) = MotionEvent.obtain(t, t + dt, action, view.width / 2f, y, 0).also {
            view.dispatchTouchEvent(it); it.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..20) { y += 30f; send(MotionEvent.ACTION_MOVE, i * 16L) }
        send(MotionEvent.ACTION_UP, 21 * 16L)
    }

    private fun next(expected: Class<out Activity>): android.content.Intent {
        val shadowApp = shadowOf(app)
        assertTrue("${expected.simpleName} started", AppTestSupport.idleUntil {
            shadowApp.peekNextStartedActivity()?.component?.className == expected.name
        })
        return shadowApp.nextStartedActivity
    }

    /** Login form → group choice (his planning-view group kept) → main screen with the Compose list. */
    private fun openMainScreen(): MainActivity {
        val login = LoginScreen()
        login.grantPermissions()
        ObrazoCore.getInstance().userSettings.saveShowPhoneNumber(false)
        login.enterCredentials("bertil", "secret2")
        val groups = Robolectric.buildActivity(SelectRespondentGroupActivity::class.java, next(SelectRespondentGroupActivity::class.java)).setup().get()
        val save = groups.findViewById<View>(R.id.buttonLogin)
        assertTrue("group preselected", AppTestSupport.idleUntil { save.isEnabled })
        save.performClick()
        return Robolectric.buildActivity(MainActivity::class.java, next(MainActivity::class.java)).setup().get()
    }

    private fun listFragment(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag(AlarmsListFragment::class.java.name) as AlarmsListFragment

    private fun listed(main: MainActivity): List<SdkAlarm> = listFragment(main).alarmListViewModel.alarmList.value ?: emptyList()

    private fun category(main: MainActivity, alarmId: String) = listed(main).firstOrNull { it.alarmId == alarmId }?.category

    // ---- 3.3 ----

    @Test fun alarmListTabsRefreshAndTaps() {
        val main = openMainScreen()
        // the SDK list, split in tabs; the group uses the planning view, so each tab has its work-list tabs
        showsAll(main, "My and not responded", "Responded", "Deactivated", "All", "Scheduled", "Unscheduled")
        // All: the assigned, not responded and own alarms under their headers (the planned visit among them)
        showsAll(main, "ASSIGNED", "Olof Lind", "NOT RESPONDED", "Karin Nyström", "Eva Ek", "MY ALARMS", "Nils Holm")
        assertFalse(texts(main).contains("Greta Berg"))
        tap(main, "Scheduled")
        assertTrue("only the planned visit", frames { texts(main).contains("Eva Ek") && !texts(main).contains("Karin Nyström") })
        tap(main, "Responded")
        showsAll(main, "Greta Berg", "CC")
        // the respondent's initials open the respondent
        tap(main, "CC")
        assertEquals("3", next(RespondentActivity::class.java).getStringExtra(RespondentActivity.SERVER_RESPONDENT_ID))
        tap(main, "Deactivated")
        showsAll(main, "Sven Dahl")

        // the alarm is taken on the server (as his other device would); a pull on the list fetches it again
        assertEquals(SdkAlarmCategory.notResponded, category(main, "A2001"))
        post("/api/alarms/A2001/accept")
        tap(main, "My and not responded")
        assertTrue("tab shown", frames { !texts(main).contains("Sven Dahl") })
        pullDown(main)
        assertTrue("refreshed", frames { category(main, "A2001") == SdkAlarmCategory.myResponsibility })
        tap(main, "All")
        showsAll(main, "MY ALARMS", "Karin Nyström", "BB")

        // a row opens the alarm by its inner id
        tap(main, "Karin Nyström")
        val intent = next(AlarmActivity::class.java)
        assertEquals(listed(main).first { it.alarmId == "A2001" }.id, intent.getLongExtra(AlarmActivity.KEY_ALARM_INNER_ID, -1))
    }

    /** Posts an alarm action to the stand-in server with the app's own session. */
    private fun post(path: String) {
        val c = URL("http://127.0.0.1:8089$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer " + GlobalContext.get().get<SettingsRepository>().getTokenOrThrowEmptyTokenError())
        c.outputStream.use { it.write("\"\"".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    // ---- 3.4 ----

    private fun sortDialog(main: MainActivity): Pair<ListView, CheckBox> {
        shadowOf(main).clickMenuItem(R.id.menu_sort)
        val fragment = listFragment(main)
        assertTrue("sort dialog shown", AppTestSupport.idleUntil {
            (fragment.childFragmentManager.findFragmentByTag("TAG_SORT_OPTIONS_DIALOG") as? DialogFragment)?.dialog?.isShowing == true
        })
        val dialog = (fragment.childFragmentManager.findFragmentByTag("TAG_SORT_OPTIONS_DIALOG") as DialogFragment).dialog as AlertDialog
        return dialog.findViewById<ListView>(R.id.listView)!! to dialog.findViewById<CheckBox>(R.id.checkbox)!!
    }

    private fun choose(main: MainActivity, option: Int, ascending: Boolean) {
        val (list, box) = sortDialog(main)
        assertEquals(main.getString(R.string.sort_ascending), box.text.toString())
        list.performItemClick(list, option, option.toLong())
        box.isChecked = ascending
        ((listFragment(main).childFragmentManager.findFragmentByTag("TAG_SORT_OPTIONS_DIALOG") as DialogFragment).dialog as AlertDialog).ok()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun order(main: MainActivity) = listed(main).map { it.alarmId }

    @Test fun sortByEachTypeBothWaysKeptAcrossARestart() {
        var main = openMainScreen()
        assertTrue("alarms fetched", frames { listed(main).size == 6 })
        choose(main, 0, false)
        // priority, highest number first; equal priorities oldest first
        assertEquals(listOf("A2003", "A2002", "A2012", "A2001", "A2013", "A2011"), order(main))
        choose(main, 0, true)
        assertEquals(listOf("A2013", "A2011", "A2012", "A2001", "A2002", "A2003"), order(main))
        choose(main, 1, false)
        // alarm time, newest first (a planned task by its planned time); deactivated alarms lead when descending
        assertEquals(listOf("A2013", "A2003", "A2002", "A2001", "A2011", "A2012"), order(main))
        choose(main, 1, true)
        assertEquals(listOf("A2012", "A2011", "A2001", "A2002", "A2003", "A2013"), order(main))
        choose(main, 2, false)
        assertEquals(listOf("A2013", "A2002", "A2011", "A2001", "A2012", "A2003"), order(main))
        choose(main, 2, true)
        assertEquals(listOf("A2003", "A2012", "A2001", "A2011", "A2002", "A2013"), order(main))

        // a new main screen: the dialog and the fetched list follow the saved choice
        val settings = GlobalContext.get().get<SettingsRepository>()
        assertEquals(SdkSortType.SortTypeAlphabetically, settings.selectedSortType)
        main.finish()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue("alarms fetched", frames { listed(main).size == 6 })
        assertEquals(listOf("A2003", "A2012", "A2001", "A2011", "A2002", "A2013"), order(main))
        val (list, box) = sortDialog(main)
        assertEquals(2, list.checkedItemPosition)
        assertTrue(box.isChecked)

        // opened with no option preselected, the dialog reports the option tapped
        var picked = -2
        val plain = SortOptionsDialogFragment.newInstance(main.getString(R.string.sort_menu_option),
            arrayListOf("a", "b", "c"), R.style.AppTheme_AlertDialogTheme, "plain")
        plain.setSortOptionsDialogListener { index, _, _ -> picked = index }
        plain.show(main.supportFragmentManager, "plain")
        shadowOf(Looper.getMainLooper()).idle()
        val plainList = plain.dialog!!.findViewById<ListView>(R.id.listView)
        plainList.performItemClick(plainList, 1, 1L)
        (plain.dialog as AlertDialog).ok()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, picked)
    }

    // ---- 4.2 ----

    private fun openDetails(main: MainActivity, row: String): AlarmActivity {
        tap(main, row)
        return Robolectric.buildActivity(AlarmActivity::class.java, next(AlarmActivity::class.java)).setup().get()
    }

    @Test fun detailsForEachCategory() {
        val main = openMainScreen()
        // own alarm: the user's details, attachments, history, image and template, and the clear action
        val mine = openDetails(main, "Nils Holm")
        showsAll(mine, "Alarm A2011", "Eva Ek", main.getString(R.string.alarm_details_clear))
        val alarm = mine.alarmDetailsViewModel.getCombinedAlarm().value!!
        assertEquals("+46811111101", alarm.userDetails?.telephoneNumber)
        assertEquals(listOf("img-101"), alarm.attachments?.images)
        assertEquals("Plan", alarm.attachments?.links?.single()?.linkDescription)
        assertTrue(alarm.history!!.any { it.alarmId == "A2003" })
        assertNotNull(alarm.imageByteArray)
        assertEquals(3, mine.alarmDetailsViewModel.getAlarmTemplate().value?.size)
        // the other categories, each with its action
        showsAll(openDetails(main, "Karin Nyström"), "Inactivity", main.getString(R.string.alarm_details_take_it))
        showsAll(openDetails(main, "Olof Lind"), "Medication reminder missed", main.getString(R.string.assigned_alarm_send_reply_button_title))
        tap(main, "Responded")
        showsAll(openDetails(main, "Greta Berg"), "Alarm A2012", main.getString(R.string.alarm_details_take_over))
        tap(main, "Deactivated")
        val deactivated = openDetails(main, "Sven Dahl")
        showsAll(deactivated, "Alarm A2013")
        assertFalse(texts(deactivated).contains(main.getString(R.string.alarm_details_clear)))
    }

    @Test fun staleInnerIdOpensWithoutTheAlarm() {
        // an inner id that a later fetch renumbered away: the screen opens on no alarm instead of failing
        val main = openMainScreen()
        assertTrue("alarms fetched", frames { listed(main).size == 6 })
        val stale = listed(main).maxOf { it.id!! } + 100
        val details = Robolectric.buildActivity(AlarmActivity::class.java, AlarmActivity.prepareStartIntent(app, stale)).setup().get()
        showsAll(details, "Alarm")
        assertFalse(details.isFinishing)
        assertEquals(null, details.alarmDetailsViewModel.getCombinedAlarm().value)
    }
}

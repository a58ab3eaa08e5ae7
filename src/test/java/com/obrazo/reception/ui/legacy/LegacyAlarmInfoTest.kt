/*
 * Drives the legacy alarm screen through its information paths: each test starts a CentralServer,
 * logs in and opens one alarm through LegacyAlarmScreen, then taps rows and menu items and polls
 * until the expected fragment, text or started activity appears. The server is kept in a field so
 * the @After hook can stop it even when a test fails midway. Waits are AppTestSupport.idleUntil
 * wrapped in assertTrue, so a timeout fails with a named message. Launched activities are read off
 * the shadow application's queue of started intents rather than run.
 */
package com.obrazo.reception.ui.legacy

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.BrowserActivity
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.activity.RespondentActivity
import com.obrazo.reception.ui.fragment.ImageFragment
import com.obrazo.reception.ui.fragment.ObrazoMapFragment
import com.obrazo.reception.ui.fragment.UserDetailsViewFragment
import com.obrazo.reception.ui.fragment.UserNotesFragment
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.clickText
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 4.13 (user details, attachments) and 4.14 (respondents on the alarm) from the legacy alarm screen. */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class LegacyAlarmInfoTest {
    /**
     * Null until open runs, so a test that never opens an alarm passes null to stopApp.
     */
    private var server: CentralServer? = null
    /**
     * A getter, so each access fetches the application of the running test rather than one
     * captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After fun stop() = AppTestSupport.stopApp(server)

    private fun open(alarmId: String): LegacyAlarmActivity {
        server = LegacyAlarmScreen.startServer()
        return LegacyAlarmScreen.open(LegacyAlarmScreen.login(), alarmId)
    }

    /**
     * idleUntil's Boolean result is asserted with what as the message, so a timeout reports which
     * condition never held.
     */
    private fun until(what: String, check: () -> Boolean) = assertTrue(what, AppTestSupport.idleUntil(check))

    /** Taps the action of the detail row whose value is [value]. */
    private fun rowAction(a: LegacyAlarmActivity, value: String, id: Int = R.id.imageButtonAction) {
        // Assigned inside the polling lambda, so the view found on the successful poll is the one
        // used below.
        var row: View? = null
        until("row $value shown") {
            // Matches the value TextView by its exact text; the action is then looked up among
            // that TextView's siblings under its parent, so value and action must share one parent
            // in the row layout.
            row = LegacyAlarmScreen.find(a.window.decorView) { it.id == R.id.textViewValue && (it as TextView).text.toString() == value }
            row != null
        }
        (row!!.parent as ViewGroup).findViewById<View>(id).performClick()
        // The check is always true and its result is ignored; the call only lets pending
        // main-looper work from the click run.
        AppTestSupport.idleUntil { true }
    }

    /**
     * Compares the exact class of the fragment in content_frame, so a subclass does not count;
     * false when the frame is empty.
     */
    private fun shown(a: LegacyAlarmActivity, c: Class<*>) = a.supportFragmentManager.findFragmentById(R.id.content_frame)?.javaClass == c

    /**
     * Pops the next queued intent, so each call returns a later launch and none is read twice;
     * null when nothing is queued.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Test fun userDetailsAndAttachments() {
        val alarm = open("A1001")
        until("details loaded") { texts(alarm).contains("Care plan") }
        shadowOf(alarm).clickMenuItem(R.id.menu_user_info)
        until("user details shown") {
            shown(alarm, UserDetailsViewFragment::class.java) && texts(alarm).containsAll(listOf("Warfarin", "eva.ek@example.org", "User notes (1)"))
        }
        rowAction(alarm, "User notes (1)")
        until("user's notes shown") { shown(alarm, UserNotesFragment::class.java) && texts(alarm).contains("Prefers calls before visits.") }
        // Two pops: the first leaves the notes fragment, the second the user details, so the
        // alarm's own detail rows are visible again for the next taps.
        alarm.supportFragmentManager.popBackStackImmediate()
        alarm.supportFragmentManager.popBackStackImmediate()
        rowAction(alarm, "Care plan")
        // No wait is needed here because rowAction already idled the looper after the click; the
        // Care plan row must launch an ACTION_VIEW intent for its URL.
        val link = started()!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://example.org/care-plan", link.dataString)
        rowAction(alarm, "Floor plan")
        assertEquals(BrowserActivity::class.java.name, started()!!.component?.className)
        // The attachment row is tapped on its thumbnail instead of the default action button; the
        // wait then needs both the image fragment and a log line containing Operator information
        // on the server's record of A1001.
        rowAction(alarm, "img-101", R.id.imageThumb)
        until("image shown, its viewing told") {
            shown(alarm, ImageFragment::class.java) && LegacyAlarmScreen.standInLog(server!!, "A1001").any { it.contains("Operator information") }
        }
    }

    @Test fun respondentsOnTheAlarm() {
        val alarm = open("A1003")
        // Tapping the respondent's text launches RespondentActivity; the map menu item afterwards
        // swaps the content frame to the map fragment.
        clickText(alarm, "Responded by Carl Carlsson")
        val respondent = started()!!
        assertEquals(RespondentActivity::class.java.name, respondent.component?.className)
        shadowOf(alarm).clickMenuItem(R.id.menu_show_map)
        until("respondents' map shown") { shown(alarm, ObrazoMapFragment::class.java) }
    }
}

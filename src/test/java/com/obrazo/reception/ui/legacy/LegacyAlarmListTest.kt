/*
 * Exercises the legacy alarm list on MainActivity. One test checks the tabs, changes an alarm's
 * record on the CentralServer and fires the SwipeRefreshLayout refresh so the repository
 * re-categorises it, then opens it from the list. The other logs in a second account, dismisses
 * the unlock dialog and follows the launch to CorridorAlarmsActivity. Both wait through
 * AppTestSupport.idleUntil wrapped in assertTrue and keep the server in a field for the @After
 * hook.
 */
package com.obrazo.reception.ui.legacy

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.AlarmCategory
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.CorridorAlarmsActivity
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.dialogs
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.find
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 3.2 (the legacy alarm list: tabs, pull to refresh) and 3.7 (corridor display). */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class LegacyAlarmListTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After fun stop() = AppTestSupport.stopApp(server)

    private fun until(what: String, check: () -> Boolean) = assertTrue(what, AppTestSupport.idleUntil(check))

    @Test fun tabsAndPullToRefresh() {
        server = LegacyAlarmScreen.startServer()
        val main = LegacyAlarmScreen.login()
        val repository = ObrazoCore.getInstance().repository
        // Waits on both the repository and a drawn row, since an alarm can be stored before any
        // row is laid out.
        until("alarms listed") { repository.getAlarmByServerId("A1002") != null && find(main.window.decorView) { it.id == R.id.layoutItemAlarm } != null }
        // The first visible TabLayout in pre-order; the cast throws if none is shown.
        val tabs = find(main.window.decorView) { it is TabLayout } as TabLayout
        assertTrue("several tabs", tabs.tabCount > 1)
        // someone clears anna's alarm at the centre; pulling the list down fetches it
        LegacyAlarmScreen.setStandIn(server!!, "A1002", "active", false)
        val swipe = find(main.window.decorView) { it is SwipeRefreshLayout } as SwipeRefreshLayout
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // running the app's refresh handler without simulating a drag; the lookup throws if the
        // library has no field of that name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Compares with AlarmCategory.AlarmDeactivated.value, so the repository's category is
        // checked as the raw value, not the enum.
        until("moved to deactivated") { repository.getAlarmByServerId("A1002").category == AlarmCategory.AlarmDeactivated.value }
        // and it opens from its new tab
        LegacyAlarmScreen.open(main, "A1002")
    }

    @Test fun corridorDisplay() {
        // frida's tablet runs in corridor mode: leaving the unlock code opens the corridor display of the alarms
        server = LegacyAlarmScreen.startServer()
        val main = LegacyAlarmScreen.login("frida", "secret5")
        // A lambda so each call re-queries the showing dialogs; singleOrNull gives null both for
        // none and for two matches, and the tag is matched by its suffix.
        val unlock = { dialogs(main).singleOrNull { it.tag!!.endsWith("TAG_UNLOCK_DIALOG") } }
        until("unlock code asked") { unlock() != null }
        // button2 is the dialog's negative button, leaving without entering the code.
        unlock()!!.dialog!!.findViewById<View>(android.R.id.button2).performClick()
        var started: android.content.Intent? = null
        until("corridor display started") {
            // Drains the started-intent queue until the corridor intent turns up, discarding any
            // launches before it; the sequence ends at the first null.
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CorridorAlarmsActivity::class.java.name }
            started != null
        }
        // Robolectric does not start launched activities itself, so the corridor activity is built
        // from the captured intent.
        val corridor = Robolectric.buildActivity(CorridorAlarmsActivity::class.java, started).setup().get()
        until("an unanswered alarm shown") { AppTestSupport.texts(corridor.window.decorView).contains("Fall detected") }
    }
}

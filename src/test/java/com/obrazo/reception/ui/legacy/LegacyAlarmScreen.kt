/*
 * Helpers shared by the legacy screen tests: server start and login, opening an alarm by scanning
 * list rows, view-tree searches, dialog taps, and reflective reads and writes of the
 * CentralServer's alarm records. Every wait goes through AppTestSupport.idleUntil and every tap is
 * followed by idling the main looper, so callers see the settled state. Clicks only queue intents
 * on the shadow application; the helpers pop those intents and turn them into set-up activities
 * with Robolectric.buildActivity.
 */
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
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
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

/**
 * The way into the legacy alarm screen as a user takes it: the stand-in server with the sample seed (groups forced,
 * so the login goes straight to the main screen, [edit] changes the seed text), anna logs in, the alarm list shows,
 * a tap on an alarm's row opens LegacyAlarmActivity. The host's network has the INTERNET capability. Test classes run
 * on a tall screen (@Config(qualifiers = "h2000dp")) so that the lists lay out all their rows.
 */
object LegacyAlarmScreen {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The seed text is built in a fixed order, sample seed, then forceGroups, then edit, so edit
     * sees and may change the forced groups; the identity default leaves it as is.
     */
    fun startServer(edit: (String) -> String = { it }): CentralServer {
        return AppTestSupport.startServer(edit(AppTestSupport.forceGroups(AppTestSupport.seed())))
    }

    fun login(user: String = "anna", password: String = "secret1"): MainActivity {
        // Every precondition is set before LoginActivity is built, because setup() runs its
        // lifecycle at once: Play services, an internet-capable active network, a saved phone
        // number and the runtime permissions.
        LoginJobsTest.installPlayServices()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Attaches the capabilities to whichever network is active, so a check for
        // NET_CAPABILITY_INTERNET on the active network succeeds.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, user, password)).setup()
        // peek leaves the intent queued for the next line to consume; a different first launch
        // fails the class-name check instead of being skipped.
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
        // The repository's inner id, since rows are told apart only by the KEY_ALARM_INNER_ID
        // extra of the intent they start.
        val wanted = repository.getAlarmByServerId(serverId).id
        val tabs = find(main.window.decorView) { it is TabLayout } as TabLayout?
        for (tab in 0 until (tabs?.tabCount ?: 1)) {
            tabs?.getTabAt(tab)?.select()
            shadowOf(Looper.getMainLooper()).idle()
            val lists = mutableListOf<View>()
            // Only visible RecyclerViews holding at least one alarm row are scanned.
            collect(main.window.decorView, lists) { it is RecyclerView && find(it) { r -> r.id == R.id.layoutItemAlarm } != null }
            for (list in lists.map { it as RecyclerView }) for (position in 0 until list.adapter!!.itemCount) {
                // Scrolls each adapter position into view and re-collects the bound rows, so rows
                // off screen get tapped too; a row still bound at a later position is tapped
                // again.
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idle()
                val rows = mutableListOf<View>()
                collect(list, rows) { it.id == R.id.layoutItemAlarm }
                for (row in rows) {
                    row.performClick()
                    // The wait's result is ignored: a row that launches nothing leaves the queue
                    // empty, and continue moves to the next row.
                    AppTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
                    val intent = shadowOf(app).nextStartedActivity ?: continue
                    // Intents for other alarms are popped and dropped; only the one whose inner id
                    // equals wanted is built and returned.
                    assertEquals(LegacyAlarmActivity::class.java.name, intent.component?.className)
                    if (intent.getLongExtra(LegacyAlarmActivity.KEY_ALARM_INNER_ID, -1) == wanted)
                        return Robolectric.buildActivity(LegacyAlarmActivity::class.java, intent).setup().get()
                }
            }
        }
        // Reached only after every row of every tab was tried without a match.
        throw AssertionError("no row opens $serverId")
    }

    /**
     * Depth-first over visible views: an invisible or gone view hides its whole subtree, and a
     * matched view's children are still searched, so nested matches are all collected.
     */
    private fun collect(v: View, out: MutableList<View>, test: (View) -> Boolean) {
        if (v.visibility != View.VISIBLE) return
        if (test(v)) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out, test)
    }

    /**
     * Same walk as collect but returns the first match in pre-order, so a parent wins over its
     * children; null if nothing visible matches.
     */
    fun find(v: View, test: (View) -> Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    fun texts(a: Activity) = AppTestSupport.texts(a.window.decorView)

    /** The dialogs the screen (or one of its fragments) shows now. */
    fun dialogs(a: FragmentActivity): List<DialogFragment> {
        // Recurses into each fragment's childFragmentManager so dialogs of nested fragments count;
        // only DialogFragments whose dialog is showing remain.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(a.supportFragmentManager).filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }
    }

    /**
     * dialog!! holds because dialogs returns only fragments with a showing dialog.
     */
    fun dialogTexts(a: FragmentActivity) = dialogs(a).flatMap { AppTestSupport.texts(it.dialog!!.window!!.decorView) }

    /** Waits for a dialog that lists [option] and taps it. */
    fun pick(a: FragmentActivity, option: String) {
        var list: ListView? = null
        assertTrue("$option offered in ${dialogTexts(a)}", AppTestSupport.idleUntil {
            // The first showing dialog whose R.id.listView has an item whose toString equals
            // option exactly.
            list = dialogs(a).mapNotNull { it.dialog!!.findViewById<ListView>(R.id.listView) }.firstOrNull { l ->
                (0 until l.adapter.count).any { l.adapter.getItem(it).toString() == option } }
            list != null
        })
        val l = list!!
        val i = (0 until l.adapter.count).first { l.adapter.getItem(it).toString() == option }
        // Clicks through a freshly made row view; the listener receives position i and id i.
        l.performItemClick(l.adapter.getView(i, null, l), i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for an input dialog, types [text] and confirms. */
    fun type(a: FragmentActivity, text: String) {
        var d: DialogFragment? = null
        // The first showing dialog that has an R.id.editText.
        assertTrue("input dialog", AppTestSupport.idleUntil { d = dialogs(a).firstOrNull { it.dialog!!.findViewById<EditText>(R.id.editText) != null }; d != null })
        d!!.dialog!!.findViewById<EditText>(R.id.editText).setText(text)
        confirm(d!!)
    }

    fun confirm(d: DialogFragment) {
        // button1 is the dialog's positive button.
        d.dialog!!.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(a: Activity, id: Int) {
        var v: View? = null
        // getResourceEntryName only builds the message but runs before the wait, so an id missing
        // from resources throws at once.
        assertTrue("button ${a.resources.getResourceEntryName(id)} shown", AppTestSupport.idleUntil { v = find(a.window.decorView) { it.id == id }; v != null })
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun clickText(a: Activity, text: String) {
        var v: View? = null
        // Matches any TextView, buttons included, by its exact full text; the first in pre-order
        // is clicked.
        assertTrue("$text shown", AppTestSupport.idleUntil { v = find(a.window.decorView) { it is TextView && it.text.toString() == text }; v != null })
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The stand-in's own record of an alarm (its fields: respondentId, active, reasons, log, ...). */
    fun standIn(server: CentralServer, alarmId: String, field: String): Any? {
        // Walks private fields by name: the server's state, its alarms map keyed by alarm id, then
        // that alarm; !! throws for an unknown id.
        val alarm = (get(get(server, "state")!!, "alarms") as Map<*, *>)[alarmId]!!
        return get(alarm, field)
    }

    /**
     * Each log entry in its string form, for substring checks.
     */
    fun standInLog(server: CentralServer, alarmId: String) = (standIn(server, alarmId, "log") as List<*>).map { it.toString() }

    fun setStandIn(server: CentralServer, alarmId: String, field: String, value: Any?) {
        val alarm = (get(get(server, "state")!!, "alarms") as Map<*, *>)[alarmId]!!
        // Sets the private field on the very object held in the server's map, so the change is
        // visible wherever the server reads that record.
        alarm.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(alarm, value)
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so the field
     * must be declared there.
     */
    private fun get(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
}

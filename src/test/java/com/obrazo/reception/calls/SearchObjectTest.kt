/*
 * Covers object search from the drawer and the information-request dialog on a hit.
 * openSearchAndType starts the server with an optional seed edit, logs in, opens the search entry
 * and types the query. requestInformation waits for the seeded hit, taps the info icon in the
 * first result row, then fills in and confirms the dialog. The tests check which alarm screen
 * starts, that a search without hits lists nothing, and that a failed request leaves no progress
 * shown. The fragment, results and spinning getters look their views up anew on each read.
 */
package com.obrazo.reception.calls

import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.AlarmActivity
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.activity.MainActivity
import com.obrazo.reception.ui.activity.ok
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItemType
import com.obrazo.reception.ui.fragment.SearchObjectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Object search from the drawer (9.1) and the information request on a found object (9.2). */
@RunWith(DeviceTestRunner::class)
class SearchObjectTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * Set by openSearchAndType; the getters below fail if they are read before it has run.
     */
    private lateinit var main: MainActivity
    /**
     * The fragment is registered under its class name as its tag.
     */
    private val fragment get() = main.supportFragmentManager.findFragmentByTag(SearchObjectFragment::class.java.name) as SearchObjectFragment
    private val results get() = fragment.requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView)
    /**
     * True while the swipe-refresh indicator spins, which the tests read as the search still being
     * busy.
     */
    private val spinning get() = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing

    private fun openSearchAndType(query: String, edit: (String) -> String = { it }) {
        server = MainScreen.startServer(edit)
        main = MainScreen.login()
        MainScreen.openDrawerItem(main, DrawerMenuItemType.DrawerMenuItemSearch)
        fragment.requireView().findViewById<TextInputLayout>(R.id.searchInputLayout).editText!!.setText(query)
    }

    private fun requestInformation(flag: Int, message: String) {
        assertTrue("Eva found", MainScreen.until { AppTestSupport.texts(results).contains("Eva Ek") })
        // Clicks the info icon of child 0, so the first row laid out must be the expected hit.
        results.getChildAt(0).findViewById<android.view.View>(R.id.requestInfoImage).performClick()
        val dialog = MainScreen.dialog({ fragment.childFragmentManager }, SearchObjectFragment.INFORMATION_REQUEST_DIALOG).dialog as AlertDialog
        // flag is a spinner position counted from 0, not a server value.
        dialog.findViewById<Spinner>(R.id.spinnerAlarmType)!!.setSelection(flag)
        dialog.findViewById<EditText>(R.id.editText)!!.setText(message)
        dialog.ok()
    }

    @Test fun searchAndRequestInformationOpensTheNewAlarm() {
        openSearchAndType("eva")
        // "Call me back" (flag 2) for Eva: the server makes an alarm of it, and the legacy stack opens it once listed
        requestInformation(1, "Please call")
        val intent = MainScreen.nextStarted(LegacyAlarmActivity::class.java)
        // The intent carries the alarm's local id; -1 is only the default for an absent extra.
        val alarm = ObrazoCore.getInstance().repository.getAlarmById(intent.getLongExtra(LegacyAlarmActivity.KEY_ALARM_INNER_ID, -1))
        assertEquals("Call me back", alarm.alarmText)
        // Once the new alarm is open, the search screen must not be left refreshing.
        assertFalse("search screen not blocked", spinning)
    }

    @Test fun onTheSdkStackTheNewAlarmOpensAtOnce() {
        // anna's organisation has left the legacy alarm stack
        openSearchAndType("eva") {
            // Inserts DISABLE_LEGACY_XML_ALARM before the first settings key, so this match string
            // must be present in the seed.
            it.replace("\"Settings\": {\"NFC_BACKGROUND\"", "\"Settings\": {\"DISABLE_LEGACY_XML_ALARM\": \"true\", \"NFC_BACKGROUND\"")
        }
        requestInformation(0, "How are you?")
        val intent = MainScreen.nextStarted(AlarmActivity::class.java)
        // On this stack the activity gets the server id, and for an information request that id
        // starts with IR.
        assertTrue(intent.getStringExtra(AlarmActivity.KEY_ALARM_SERVER_ID)!!.startsWith("IR"))
    }

    @Test fun searchWithoutHitsListsNothing() {
        openSearchAndType("nobody")
        // Waits for the search to finish; the result is ignored, so a search that never stops
        // spinning only shows up in the assertions below.
        MainScreen.until { !spinning }
        assertEquals(0, results.adapter!!.itemCount)
        assertNull(main.supportFragmentManager.findFragmentByTag("ERROR_FRAGMENT_TAG"))
    }

    @Test fun failedInformationRequestShowsErrorAndFreesTheScreen() {
        openSearchAndType("eva")
        assertTrue("Eva found", MainScreen.until { AppTestSupport.texts(results).contains("Eva Ek") })
        // Stopping the server after the hit is listed makes the request fail while the results
        // stay on screen.
        server!!.stop()
        requestInformation(0, "Anyone there?")
        // The failure must surface as the error dialog fragment on the main activity.
        MainScreen.dialog({ main.supportFragmentManager }, "ERROR_FRAGMENT_TAG")
        assertFalse("no progress left spinning", spinning)
        assertNull("no modal progress", main.supportFragmentManager.findFragmentByTag("PROGRESS_FRAGMENT_TAG"))
    }
}

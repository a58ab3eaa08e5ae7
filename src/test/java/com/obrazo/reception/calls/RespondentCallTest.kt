/*
 * Logs in through MainScreen, opens the other-respondents entry in the drawer, picks a seeded
 * respondent from the list and checks that the respondent screen's SMS and call buttons fire the
 * matching system intents. It then asks the Koin-provided view model for one group's respondents
 * directly. The server is kept in a field so that the @After hook can stop it together with the
 * app.
 */
package com.obrazo.reception.calls

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.RespondentActivity
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItemType
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.OtherRespondentsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Another respondent, picked from the drawer's other respondents, called or sent an SMS with the phone (5.4). */
@RunWith(DeviceTestRunner::class)
class RespondentCallTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * Pops recorded activity starts until one carries action; starts with other actions are
     * consumed and lost, so call this only after the click that should produce the intent.
     */
    private fun nextStartedWith(action: String): Intent {
        var found: Intent? = null
        assertTrue("$action started", MainScreen.until {
            while (found == null) found = (shadowOf(MainScreen.app).nextStartedActivity ?: break).takeIf { it.action == action }
            found != null
        })
        return found!!
    }

    @Test fun respondentIsCalledAndTexted() {
        server = MainScreen.startServer()
        val main = MainScreen.login()
        MainScreen.openDrawerItem(main, DrawerMenuItemType.DrawerMenuItemOtherRespondents)
        val list = main.findViewById<ExpandableListView>(R.id.groupsListView)
        var carl = -1
        assertTrue("Carl listed", MainScreen.until {
            // The list can fill after the drawer tap, so the position is searched anew on each
            // poll; rows that are not SdkCentralRespondent fail the safe cast and are skipped.
            carl = (0 until list.count).firstOrNull { (list.getItemAtPosition(it) as? SdkCentralRespondent)?.name == "Carl Carlsson" } ?: -1
            carl >= 0
        })
        list.performItemClick(null, carl, list.getItemIdAtPosition(carl))

        // Robolectric only records the start, so the activity is built from the recorded intent.
        val respondent = Robolectric.buildActivity(RespondentActivity::class.java, MainScreen.nextStarted(RespondentActivity::class.java)).setup().get()
        assertTrue("controls shown", MainScreen.until { respondent.findViewById<View>(R.id.controlLayout)?.isShown == true })
        respondent.findViewById<View>(R.id.buttonSendSms).performClick()
        // The sms URI carries the number with the plus percent-encoded, while the tel URI below
        // keeps it as is.
        assertEquals("sms:%2B46701234563", nextStartedWith(Intent.ACTION_VIEW).dataString)
        respondent.findViewById<View>(R.id.buttonCallRespondent).performClick()
        assertEquals("tel:+46701234563", nextStartedWith(Intent.ACTION_CALL).dataString)

        // one group's respondents load on their own too, with no full load before
        val others = GlobalContext.get().get<OtherRespondentsViewModel>()
        // The group id is passed as a string, but the result map is keyed by Long, so group "1" is
        // read back under 1L.
        others.getRespondents("1")
        // Polls until that group's list holds the respondent; a null map or a missing key counts
        // as not loaded yet.
        assertTrue("group loaded", MainScreen.until { others.respondents.value?.get(1L)?.any { it.name == "Carl Carlsson" } == true })
    }
}

package com.obrazo.reception.calls

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.twilio.TwilioNotificationService
import com.obrazo.reception.ui.activity.MainActivity
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter.DrawerMenuItemType
import com.obrazo.reception.ui.fragment.CallListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The call list from the drawer (5.3): a number is called with the phone, or through Twilio (13.2) when the user has a token. */
@RunWith(DeviceTestRunner::class)
class CallListTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /** Opens the call list and taps the doctor's first number. */
    private fun callTheDoctor(): MainActivity {
        val main = MainScreen.login()
        MainScreen.openDrawerItem(main, DrawerMenuItemType.DrawerMenuItemResources)
        val list = main.supportFragmentManager.findFragmentByTag(CallListFragment::class.java.name)!!
            .requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // Both entries must be listed before the tap, which makes row 0 the doctor's. The tap then
        // goes to that row's first telephone field.
        assertTrue("resources listed", MainScreen.until { AppTestSupport.texts(list).containsAll(listOf("Duty doctor, Doctor", "Caretaker, Building")) })
        list.getChildAt(0).findViewById<View>(R.id.textViewTelephone1).performClick()
        return main
    }

    @Test fun numberIsCalledWithThePhone() {
        server = MainScreen.startServer()
        callTheDoctor()
        val shadowApp = shadowOf(MainScreen.app)
        var call: Intent? = null
        assertTrue("call started", MainScreen.until {
            // Started intents are consumed until an ACTION_CALL appears. A null ends this poll,
            // and the next poll retries.
            while (call == null) call = (shadowApp.nextStartedActivity ?: break).takeIf { it.action == Intent.ACTION_CALL }
            call != null
        })
        assertEquals("tel:+46812340001", call!!.dataString)
    }

    @Test fun numberIsCalledThroughTwilio() {
        // withTwilio rewrites the seed so that the user has a Twilio token.
        server = MainScreen.startServer(MainScreen::withTwilio)
        callTheDoctor()
        // Robolectric only records a started service. The test therefore builds it from the intent
        // the app started and runs create and startCommand itself.
        val service = Robolectric.buildService(TwilioNotificationService::class.java,
            MainScreen.startedService(TwilioNotificationService::class.java)).create().startCommand(0, 1)
        val controller = ObrazoCore.getInstance().twilioController
        assertTrue(controller.isBusy)
        // single fails unless exactly one of the service's windows carries a hang-up button.
        val overlay = MainScreen.windows(service.get()).single { it.findViewById<View>(R.id.hangupButton) != null }
        assertTrue(AppTestSupport.texts(overlay).contains("Duty doctor"))
        overlay.findViewById<View>(R.id.hangupButton).performClick()
        // Hanging up must leave the controller no longer busy.
        assertTrue("call ended", MainScreen.until { !controller.isBusy })
    }
}

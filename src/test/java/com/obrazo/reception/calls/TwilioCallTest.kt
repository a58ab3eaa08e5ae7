/*
 * Feeds Twilio Voice pushes to the app's Firebase listener service and follows what the app does
 * with them: the notification service it starts, the overlay windows that service adds, and the
 * Twilio controller's busy flag. Robolectric records service starts without running them, so each
 * test builds TwilioNotificationService from the recorded intent and delivers later recorded
 * intents with withIntent and a higher start id. Every test starts from a seed that holds a Twilio
 * token, added through MainScreen.withTwilio, and logs in before any push is sent.
 */
package com.obrazo.reception.calls

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.push.SkyresponseFirebaseListenerService
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.twilio.TwilioNotificationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** An incoming Twilio call (13.1) handed in by the host as a Twilio push, its DTMF buttons (13.3) and hang-up. */
@RunWith(DeviceTestRunner::class)
class TwilioCallTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /** The host hands a Twilio Voice push to the app's push service, which handles it on its own thread. */
    private fun push(vararg data: Pair<String, String>) {
        // Uses the action Firebase uses for message delivery; the data pairs become the intent
        // extras that the service reads.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").putExtras(bundleOf(*data))
        // Delivered as start id 1; the poll below waits until the service stops itself, which
        // marks the push as handled on its own thread.
        val service = Robolectric.buildService(SkyresponseFirebaseListenerService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue("push handled", MainScreen.until { shadowOf(service).isStoppedBySelf })
    }

    /**
     * Builds the pairs of an incoming-call push; listOfNotNull drops twi_params when params is
     * null, so the push then carries no parameters entry.
     */
    private fun invite(sid: String, from: String, params: String? = null) = push(
        *listOfNotNull("twi_message_type" to "twilio.voice.call", "twi_call_sid" to sid, "twi_from" to from, "twi_to" to "client:anna",
            params?.let { "twi_params" to it }).toTypedArray()
    )

    @Test fun incomingCallIsAnsweredTakesDtmfAndHangsUp() {
        server = MainScreen.startServer(MainScreen::withTwilio)
        MainScreen.login()
        // Each entry gives a button label from TranslationKey and the digits to send from Command.
        val commands = """[{"Command":"1","TranslationKey":"Open door"},{"Command":"2#","TranslationKey":"Alarm off"}]"""
        // The JSON is URI-encoded and becomes the value of DtmfCommands inside twi_params.
        invite("CA100", "client:carl", "DtmfCommands=" + Uri.encode(commands))

        // the system runs the service the push started: the invite overlay rings with accept and reject
        val service = Robolectric.buildService(TwilioNotificationService::class.java,
            MainScreen.startedService(TwilioNotificationService::class.java)).create().startCommand(0, 1)
        // A lambda, so that each call reads the windows the service has added by then.
        val windows = { MainScreen.windows(service.get()) }
        assertTrue("invite shown", MainScreen.until { windows().any { it.findViewById<View>(R.id.acceptButton)?.isShown == true } })
        // single fails if no invite overlay or more than one is present.
        val inviteOverlay = windows().single { it.findViewById<View>(R.id.acceptButton) != null }
        assertTrue(AppTestSupport.texts(inviteOverlay).any { it.contains("carl") })
        inviteOverlay.findViewById<View>(R.id.acceptButton).performClick()

        // accepted: the controller connects the call and the service shows the call overlay with the invite's DTMF buttons
        service.withIntent(MainScreen.startedService(TwilioNotificationService::class.java)).startCommand(0, 2)
        val controller = ObrazoCore.getInstance().twilioController
        assertTrue(controller.isBusy)
        // Looked up right after the start command, without polling, so the call overlay must be
        // added within startCommand.
        val callOverlay = windows().single { it.findViewById<View>(R.id.hangupButton) != null }
        // The second button belongs to the second command and is labelled from its TranslationKey.
        val button = callOverlay.findViewById<Button>(R.id.dtmfButton2)
        assertEquals("Alarm off", button.text)
        button.performClick()
        assertTrue("digits sent on the call", MainScreen.until {
            // The Twilio SDK's log line is the only place where the sent digits are checked.
            ShadowLog.getLogsForTag("TwilioVoice").any { it.msg.endsWith("sendDigits 2#") }
        })

        // a second invite while busy is rejected: no overlay is started for it
        invite("CA200", "client:diana")
        // No service start is recorded for the second invite; push has already waited until that
        // invite was handled.
        assertNull(shadowOf(MainScreen.app).nextStartedService)

        callOverlay.findViewById<View>(R.id.hangupButton).performClick()
        assertTrue("call ended", MainScreen.until { !controller.isBusy })
        // Hanging up ends with the app stopping the notification service.
        assertEquals(TwilioNotificationService::class.java.name, shadowOf(MainScreen.app).nextStoppedService?.component?.className)
    }

    @Test fun callerNamedInTheSettingIsAnsweredAutomatically() {
        server = MainScreen.startServer {
            // Builds on the token edit and inserts TWILIO_AUTOANSWER_FROM right after it, with the
            // same caller as the invite's twi_from.
            MainScreen.withTwilio(it).replace("\"TWILIO_TOKEN\": \"tw-token-anna\"", "\"TWILIO_TOKEN\": \"tw-token-anna\", \"TWILIO_AUTOANSWER_FROM\": \"client:carl\"")
        }
        MainScreen.login()
        invite("CA400", "client:carl")
        val service = Robolectric.buildService(TwilioNotificationService::class.java,
            MainScreen.startedService(TwilioNotificationService::class.java)).create().startCommand(0, 1)
        // the invite shows without accept or reject, and is answered by itself
        assertTrue("invite shown", MainScreen.until { MainScreen.windows(service.get()).any { it.findViewById<View>(R.id.acceptButton) != null } })
        val inviteOverlay = MainScreen.windows(service.get()).single { it.findViewById<View>(R.id.acceptButton) != null }
        // The overlay is present, but both of its answer buttons are hidden.
        assertFalse(inviteOverlay.findViewById<View>(R.id.acceptButton).isShown || inviteOverlay.findViewById<View>(R.id.rejectButton).isShown)
        // The automatic answer arrives as a second service start, the same way an accept tap does.
        service.withIntent(MainScreen.startedService(TwilioNotificationService::class.java)).startCommand(0, 2)
        assertTrue(ObrazoCore.getInstance().twilioController.isBusy)
    }

    @Test fun cancelledInviteTakesTheOverlayAway() {
        server = MainScreen.startServer(MainScreen::withTwilio)
        MainScreen.login()
        invite("CA300", "client:carl")
        val service = Robolectric.buildService(TwilioNotificationService::class.java,
            MainScreen.startedService(TwilioNotificationService::class.java)).create().startCommand(0, 1)
        val invites = { MainScreen.windows(service.get()).filter { it.findViewById<View>(R.id.acceptButton) != null } }
        assertTrue("invite shown", MainScreen.until { invites().isNotEmpty() })

        // The cancel push carries the same call sid as the invite it ends.
        push("twi_message_type" to "twilio.voice.cancel", "twi_call_sid" to "CA300", "twi_from" to "client:carl", "twi_to" to "client:anna")
        service.withIntent(MainScreen.startedService(TwilioNotificationService::class.java)).startCommand(0, 2)
        // Checked right after the second start, so the overlay must be removed within
        // startCommand.
        assertTrue(invites().isEmpty())
        assertFalse(ObrazoCore.getInstance().twilioController.isBusy)
    }
}
